"""Stand-ins for the servers the app talks to, on this machine; each request is printed.

- The app's own server (HTTP, --port): answers the posts that the URLs given by JS reach, from what
  it is sent: identity-check params (flow 1, or flow 2 when --sdk 2 or the URL holds /sdk2/), the
  identity-check uploads, the bank card's sign request and the card's agreement number.
  A missing field (or one a Java client sent as "null") gives success:false with an error.
- Linkface's face compare service (HTTPS, --compare-port, with the certificate --cert/cert.pem and
  its key --cert/key.pem, which start.sh makes): scores the two images it is sent.
"""
import argparse, email, email.policy, hashlib, json, ssl, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def sha(*parts):
    return hashlib.sha256("|".join(parts).encode()).hexdigest()


def form(handler):
    """The fields of a multipart form post: text as str, files as bytes."""
    body = handler.rfile.read(int(handler.headers["Content-Length"]))
    msg = email.message_from_bytes(b"Content-Type: " + handler.headers["Content-Type"].encode() + b"\r\n\r\n" + body,
                                   policy=email.policy.HTTP)
    fields = {}
    for part in msg.iter_parts():
        data = part.get_payload(decode=True)
        fields[part.get_param("name", header="content-disposition")] = data if part.get_filename() else data.decode()
    return fields


def similarity(a, b):
    """0 to 100: the overlap of the two images' byte histograms."""
    ha, hb = [0.0] * 256, [0.0] * 256
    for data, h in ((a, ha), (b, hb)):
        for byte in data:
            h[byte] += 1 / len(data)
    return round(sum(min(x, y) for x, y in zip(ha, hb)) * 100, 2)


class Handler(BaseHTTPRequestHandler):
    def answer(self, obj):
        body = json.dumps(obj, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


class AppServer(Handler):
    uploads = {}

    def do_POST(self):
        f = form(self)
        print("server: POST %s %s" % (self.path, json.dumps({k: v[:60] + ("…" if len(v) > 60 else "") for k, v in f.items()},
                                                        ensure_ascii=False)), flush=True)
        app = self.path.rstrip("/").rsplit("/", 1)[-1]
        item = f.get("itemCode", "")
        need = {"request_params": ["customerNo"], "tieCard-Verify-001": ["bankAccount", "bankCode"], "": ["noAgree", "customerNo", "bankAccount"]}
        missing = [k for k in need.get(item, ["customerNo", "respData"]) if f.get(k) in (None, "", "null")]
        if missing:
            return self.answer({"success": False, "error": "缺少参数：" + ",".join(missing)})
        now = time.strftime("%Y%m%d%H%M%S")
        if item == "request_params":
            data = {"sdk": 2 if ARGS.sdk == 2 or "/sdk2/" in self.path else 1, "signTime": now,
                    "partnerOrderId": "%s-%s-%s" % (app, f["customerNo"], now)}
            data["sign"] = sha(data["partnerOrderId"], now)
            data["YD_PUB_KEY"] = sha(f["customerNo"], now)[:32]
            if data["sdk"] == 2:
                data["ST_API_ID"], data["ST_API_SECRE"] = sha("id", app)[:16], sha("secret", app, f["customerNo"])[:32]
            return self.answer({"success": True, "data": data})
        if item == "tieCard-Verify-001":
            req = {"user_id": app, "no_order": now + sha(f["bankAccount"])[:6], "card_no": f["bankAccount"],
                   "bank_code": f["bankCode"], "bank_name": f.get("bankName", "")}
            req["sign"] = sha(req["user_id"], req["no_order"], req["card_no"], req["bank_code"])
            return self.answer({"success": True, "data": json.dumps(req, ensure_ascii=False)})
        self.uploads[item or "agreement"] = f
        print("server: stored %s (%s)" % (item or "agreement", ", ".join(sorted(f))), flush=True)
        self.answer({"success": True})


class CompareService(Handler):
    def do_POST(self):
        f = form(self)
        print("compare: POST %s fields %s api_id=%s api_secret=%s" % (self.path, sorted(f), f.get("api_id"), f.get("api_secret")),
              flush=True)
        if not f.get("api_id") or not f.get("api_secret") or not f.get("selfie_file") or not f.get("historical_selfie_file"):
            return self.answer({"status": "MISSING_ARGUMENTS"})
        score = similarity(f["selfie_file"], f["historical_selfie_file"])
        self.answer({"status": "OK", "request_id": sha(f["api_id"], str(time.time()))[:24], "confidence": round(score / 100, 4)})


if __name__ == "__main__":
    p = argparse.ArgumentParser()
    p.add_argument("--port", type=int, default=8765)
    p.add_argument("--compare-port", type=int, default=443)
    p.add_argument("--sdk", type=int, default=1)
    p.add_argument("--cert", default="target/compare")
    ARGS = p.parse_args()
    cert = ARGS.cert
    compare = ThreadingHTTPServer(("127.0.0.1", ARGS.compare_port), CompareService)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert + "/cert.pem", cert + "/key.pem")
    compare.socket = ctx.wrap_socket(compare.socket, server_side=True)
    threading.Thread(target=compare.serve_forever, daemon=True).start()
    print("servers: app server on 127.0.0.1:%d (sdk %d), compare service on 127.0.0.1:%d" % (ARGS.port, ARGS.sdk, ARGS.compare_port),
          flush=True)
    ThreadingHTTPServer(("127.0.0.1", ARGS.port), AppServer).serve_forever()

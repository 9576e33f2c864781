package com.authreal.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.authreal.component.AuthComponent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the YouDun identity SDK (an identity check service, not rebuilt). start runs the
 * followed steps in the order added, each on the main thread after the one before, and hands each
 * result to the listener: the step's findings with the order id, the sign and the session's
 * state. A step that fails reports ret_code -1 with its message and ends the check.
 */
public class AuthBuilder {
    private final String partnerOrderId;
    private final String pubKey;
    private final String signTime;
    private final String sign;
    private final OnResultListener listener;
    private final List<AuthComponent> follows = new ArrayList<>();

    public AuthBuilder(String partnerOrderId, String pubKey, String signTime, String sign, OnResultListener listener) {
        this.partnerOrderId = partnerOrderId;
        this.pubKey = pubKey;
        this.signTime = signTime;
        this.sign = sign;
        this.listener = listener;
    }

    public AuthBuilder addFollow(AuthComponent component) {
        follows.add(component);
        return this;
    }

    public void start(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("AuthBuilder.start needs an activity");
        }
        runStep(new Handler(Looper.getMainLooper()), new JSONObject(), 0);
    }

    private void runStep(final Handler handler, final JSONObject session, final int index) {
        if (index >= follows.size()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AuthComponent step = follows.get(index);
                JSONObject result;
                boolean ok = true;
                try {
                    result = step.run(session);
                    result.put("ret_code", "000000");
                } catch (Exception e) {
                    ok = false;
                    result = new JSONObject();
                    try {
                        result.put("ret_code", "-1").put("ret_msg", e.getMessage());
                    } catch (Exception ignore) {
                    }
                }
                try {
                    result.put("partner_order_id", partnerOrderId).put("sign_time", signTime)
                            .put("sign", sign).put("pub_key", pubKey);
                } catch (Exception ignore) {
                }
                listener.onResult(step.opType(), result.toString());
                if (ok) {
                    runStep(handler, session, index + 1);
                }
            }
        });
    }
}

#!/usr/bin/env bash
# The app's start: the stand-in servers of stubs/ (servers.py), then the start example on a calls
# file (default examples/all.calls). SDK=2 makes the app server answer identity checks with flow 2.
set -e
cd "$(dirname "$0")/.."
calls=$(realpath "${1:-examples/all.calls}")
bash prep.sh
# The compare service's certificate, for the name that stubs/hosts points here, and a trust store
# that holds it: the JVM's setting javax.net.ssl.trustStore makes the app trust it.
cert=target/compare
mkdir -p $cert && rm -f $cert/trust.p12
openssl req -x509 -newkey rsa:2048 -nodes -days 1 -subj /CN=cloudapi.linkface.cn \
    -addext subjectAltName=DNS:cloudapi.linkface.cn -keyout $cert/key.pem -out $cert/cert.pem 2>/dev/null
keytool -importcert -noprompt -alias compare -file $cert/cert.pem -keystore $cert/trust.p12 -storepass changeit >/dev/null 2>&1
python3 stubs/servers.py --sdk "${SDK:-1}" --cert $cert &
trap "kill $!" EXIT
mvn -q -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false -Dcalls="$calls" \
    -Dexample.args="-Djdk.net.hosts.file=$PWD/stubs/hosts -Djavax.net.ssl.trustStore=$PWD/$cert/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit"

#!/usr/bin/env bash
# The app's start: the stand-in servers of stubs/ (servers.py), then the start example on a calls
# file (default examples/all.calls). SDK=2 makes the app server answer identity checks with flow 2.
set -e
cd "$(dirname "$0")/.."
calls=$(realpath "${1:-examples/all.calls}")
bash prep.sh
python3 stubs/servers.py --sdk "${SDK:-1}" &
trap "kill $!" EXIT
mvn -q -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false -Dcalls="$calls" \
    -Dexample.args="-Djdk.net.hosts.file=$PWD/stubs/hosts"

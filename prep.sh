#!/usr/bin/env bash
# Fetches what the build needs and Maven can't: Debian's aapt and framework-res, React Native 0.57.8
# (installed into the local Maven repository) and the React Native libraries' sources, into npm/.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
mkdir -p npm
for p in react-native@0.57.8 react-native-svg@8.0.10 react-native-vector-icons@6.1.0 react-native-image-picker@0.27.2 \
         react-native-fetch-blob@0.10.8 react-native-splash-screen@3.1.1 react-native-device-info@0.24.3; do
  name=${p%@*}
  [ -d "npm/$name/package" ] && continue
  (cd npm && npm pack -q "$p" >/dev/null && mkdir -p "$name" && tar xzf "$name-${p#*@}.tgz" -C "$name" && rm "$name-${p#*@}.tgz")
done
rn=npm/react-native/package/android/com/facebook/react/react-native/0.57.8/react-native-0.57.8
[ -f ~/.m2/repository/com/facebook/react/react-native/0.57.8/react-native-0.57.8.aar ] ||
  mvn -q -B install:install-file -Dfile=$rn.aar -DpomFile=$rn.pom

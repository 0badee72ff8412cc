#!/usr/bin/env bash
# Puts the AARs' classes on the class path and compiles the app's resources with theirs:
# R for the app and each library, and the resource package that Robolectric reads.
set -e
cd target
rm -rf aar && mkdir -p aar classes r
for a in dependency/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" classes.jar AndroidManifest.xml 'res/*' -d "$d" 2>/dev/null || true
  unzip -qo "$d/classes.jar" -d classes
  pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  [ ! -d "$d/res" ] || res+=" -S $d/res"
done
# Android 10's aapt knows neither aapt2's <id/> tag nor android:lStar (API 31).
find aar -path '*/values*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/' {} +
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -J r -F app.ap_

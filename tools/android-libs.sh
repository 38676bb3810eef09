#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes (as an
# APK's dex would hold them; the test monitor's in target/test-classes), zips the default contents
# into raw resources and merges the assets with their version list (tools/make-contents.py), and makes R.java for net.sytador.common,
# net.sytador.qlibrary and every AAR package, with target/resources.ap_, the resource table that
# Robolectric reads. Debian's aapt, with its framework-res.apk.
set -e
cd "$(dirname "$0")/.."
aar=target/aar gen=target/generated-sources/r
mkdir -p "$gen" target/classes target/test-classes
for f in "$aar"/*.aar; do
  d="${f%.aar}"
  if [ ! -f "$d/classes.jar" ] || [ "$f" -nt "$d/classes.jar" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    case "$d" in */test-*) out=target/test-classes ;; *) out=target/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ ! -f "$j" ] || unzip -q -o "$j" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]
    done
  fi
done
mkdir -p target/generated-assets
cp -R src/main/assets/. target/generated-assets/
python3 tools/make-contents.py src/main/contents target/generated-res/raw target/generated-assets
res="-S target/generated-res" pkgs="net.sytador.qlibrary"
for d in "$aar"/*/; do
  case "$d" in */test-*/) continue ;; esac
  [ -d "${d}res" ] && res="$res -S ${d}res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A target/generated-assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/resources.ap_ --custom-package net.sytador.common \
  --extra-packages "$pkgs"

#!/bin/sh
# Unzips the AARs that Maven copied to target/aars: their classes go to target/classes, and aapt
# makes R (app and libraries) and target/resources.ap_ from src/main/res and their resources.
set -e
cd "$(dirname "$0")"
rm -rf target/aar target/r
mkdir -p target/classes target/r
res=""
pkgs=""
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  if [ -d "$dir/res" ]; then
    # Debian's aapt v1 reads neither <id name=...> nor the android:lStar attribute.
    find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
    res="$res -S $dir/res"
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay --custom-package se.obvonia.android.mobitime \
  --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  -J target/r -F target/resources.ap_

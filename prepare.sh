#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, test ones into target/test-classes)
# and links the Android resources with Debian's aapt into target/resources.ap_ and R.java.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=()
for f in $t/aar/*.aar $t/aar-test/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}; mkdir -p "$d"; (cd "$d" && jar xf "$OLDPWD/$f")
  case $f in $t/aar-test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f "$d/classes.jar" ] && (cd $out && jar xf "$OLDPWD/$d/classes.jar")
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --extra-packages com.pingan.paimkit:android.support.v7.recyclerview \
  -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_

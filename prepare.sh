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
  -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_

# For runs here: every host the app names maps to this machine (-Djdk.net.hosts.file), as does this
# machine's own name; the stand-ins serve TLS with a key made here, which the runs trust.
hosts=$(grep -rhoE '[A-Za-z0-9-]+(\.[A-Za-z0-9-]+)*\.example' src/main | sort -u)
{ echo "127.0.0.1 localhost $(hostname)"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > $t/hosts.new
if ! cmp -s $t/hosts.new $t/hosts || [ ! -f $t/stub-trust.p12 ]; then
  mv $t/hosts.new $t/hosts; rm -f $t/stub-tls.p12 $t/stub-trust.p12
  san=$(printf 'dns:%s,' localhost $hosts)
  keytool -genkeypair -keystore $t/stub-tls.p12 -storetype PKCS12 -storepass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=${san%,},ip:127.0.0.1" 2>/dev/null
  keytool -exportcert -keystore $t/stub-tls.p12 -storepass changeit -alias stub -file $t/stub.cer 2>/dev/null
  keytool -importcert -noprompt -keystore $t/stub-trust.p12 -storetype PKCS12 -storepass changeit \
    -alias stub -file $t/stub.cer 2>/dev/null
fi

# The face SDK's native library (libface_detect) can't be had: a stand-in built from an empty C file,
# found through java.library.path, so that the code keeps its System.loadLibrary("face_detect").
mkdir -p $t/native
[ -f $t/native/libface_detect.so ] || { : > $t/native/face_detect.c; gcc -shared -fPIC -o $t/native/libface_detect.so $t/native/face_detect.c; }

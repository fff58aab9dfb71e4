#!/usr/bin/env bash
# Unpacks the AARs that the root pom fetched, joins their classes into one jar for the app module,
# and makes the R classes and the resource table (for Robolectric) with Debian's aapt.
# Usage: bash res.sh AAR_DIR   (run from the project's root; the root pom calls it)
set -euo pipefail
aars=$(cd "$1" && pwd)
root=$(pwd)
out=$root/target
fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "res.sh: $fw is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# The packages whose R the code imports.
pkgs=meant.BeRich:com.zenrovel.sdk.cashbutton:com.zenvitec.buzzad.benefit.presentation.feed:com.zenvitec.buzzad.benefit.base
pkgs=$pkgs:com.zenvitec.buzzad.benefit.nativead:com.zenvitec.buzzad.benefit.extauth:com.zenvitec.buzzresource
pkgs=$pkgs:com.zenvitec.adnadloader:com.fennera.sdk:com.dordavel.channel.plugin.android

# unpack DIR JAR: unpacks each AAR in DIR and joins the classes of all of them into JAR
res=()
unpack() {
  rm -rf "$1/classes"; mkdir -p "$1/classes"
  for f in "$1"/*.aar; do
    d=${f%.aar}
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$1/classes" && jar xf "$j")
    done
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  done
  # the Kotlin module files stay: Kotlin finds top-level members of a library (core-ktx) through them
  find "$1/classes/META-INF" -type f ! -name "*.kotlin_module" -delete 2>/dev/null || true
  jar cf "$2" -C "$1/classes" .
}
unpack "$aars/test" "$aars/android-test-libs.jar"
res=()
unpack "$aars" "$aars/android-libs.jar"

gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$fw" -A src/main/assets \
  -J "$gen" --extra-packages "$pkgs" -F "$out/resources.ap_"

conf=$out/test-config/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=meant.BeRich
EOF

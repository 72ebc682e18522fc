#!/usr/bin/env bash
# Run by the build (generate-sources): Debian's aapt compiles the app's res/ and manifest with the
# res/ of every AAR that libs/ unpacked, writes R.java for the app's package and each library's
# package with the same ids, and the resources.ap_ (with the assets/ folder) that Robolectric reads.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
aar="$app/../libs/target/aar"
out="$app/target"
gen="$out/generated-sources/r"
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$gen"
mkdir -p "$gen"
res=()
packages=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# R of the app's own library packages that read the app's resources under their package name
packages+=(cc.selvozo.linkaccount com.galtalor.miui)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M "$app/src/main/AndroidManifest.xml" -S "$app/src/main/res" "${res[@]}" -A "$app/src/main/assets" \
  --auto-add-overlay --extra-packages "$extra" -I "$framework" -F "$out/resources.ap_"

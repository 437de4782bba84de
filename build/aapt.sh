#!/usr/bin/env bash
# Makes R (for the app and for every AAR package) and the linked resources with Debian's aapt,
# and writes the test_config.properties through which Robolectric reads them.
# Usage: aapt.sh <project dir> <aar-res dir from the aars module> <target dir>
set -euo pipefail
base=$1; aars=$2; target=$3
res_args=(); packages=()
for d in "$aars"/*/; do
  if [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    pkg=$(cat "$d/package")
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r" "$base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$target/box.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/box.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.brinevik.box
PROPS

#!/usr/bin/env bash
# Run by pom.xml, since Maven puts no AAR on a class path.
# "main": unpacks the app's AARs (their jars into target/classes) and runs Debian's aapt over the
#   app's and the AARs' resources: R.java for every package, and target/resources.ap_.
# "test": unpacks the test AARs into target/test-classes and tells Robolectric where the
#   resources are (test_config.properties).
set -euo pipefail
kind=$1
base=$(pwd)
cd target
out=classes
[ "$kind" = test ] && out=test-classes
mkdir -p "$out"
res=() pkgs=()
for aar in $(find "aar/$kind" -name '*.aar' | sort); do
  dir=unpacked/${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # exit 11: the jar holds nothing but META-INF (support-v4 is only a group of other AARs)
    [ ! -f "$jar" ] || unzip -qo -d "$out" "$jar" -x 'META-INF/*' || [ $? = 11 ]
  done
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
if [ "$kind" = main ]; then
  mkdir -p generated-sources/r
  aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
else
  mkdir -p test-classes/com/android/tools
  cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.ixterix.read
PROPS
fi

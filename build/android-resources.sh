#!/usr/bin/env bash
# Maven step (generate-sources): puts each AAR's classes on the class path and builds R and the
# resource table with Debian's aapt, then tells Robolectric where they are.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
    touch "$dir"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
  fi
  # The first commit holds the scanner's R classes with fixed ids; aapt must not write them again.
  case "$pkg" in
    me.dm7.barcodescanner.*|"") ;;
    *) [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] && PKGS+=("$pkg") ;;
  esac
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I "$FRAMEWORK" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F $T/resources.ap_
# aapt writes Manifest.java only for <permission> elements; the first commit keeps its own.
rm -f $T/generated-sources/r/com/zalnetor/civilaffairs/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zalnetor.civilaffairs
PROPS

#!/bin/bash
# exec-maven-plugin runs this in generate-sources, in the project's base directory, right after
# dependency:copy-dependencies has put every AAR of the dependency tree into target/aar.
set -euo pipefail
shopt -s nullglob
PKG=com.quaronia.box
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # apt-get install aapt android-framework-res unzip
T=target
res=() pkgs=
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $T/classes      # AAR classes onto both class paths
  [ ! -d "$d/res" ] || res+=(-S "$d/res")                                    # library res as overlays
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")  # library packages for their R
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
# R.java for the app and, with the same ids, for every AAR's package; resources.ap_ = binary resources + manifest
aapt package -f -m --auto-add-overlay -I $FRAMEWORK -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_
# what Robolectric (4.18.1: RobolectricTestRunner / DefaultManifestFactory) reads in binary resources mode
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" $PKG > $T/test-classes/com/android/tools/test_config.properties

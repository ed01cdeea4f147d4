#!/bin/bash
# Run by Maven (generate-sources) from the project root, after it copied the AARs to target/aars
# (target/test-aars for the test-only ones). Maven puts no AAR on a class path, so this unpacks
# them, unzips their classes.jar into the class folders, links the app's resources with every
# AAR's in one aapt call (R.java in target/generated-sources/r, resources in target/resources.ap_)
# and tells Robolectric where the manifest and the linked resources are.
set -euo pipefail
res=() pkgs=()
for aar in target/aars/*.aar target/test-aars/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    case $aar in
        target/test-aars/*) unzip -qo "$d/classes.jar" -d target/test-classes; continue ;;
    esac
    unzip -qo "$d/classes.jar" -d target/classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=marvel.media.djmusicmixer
END

#!/bin/bash
# Unpacks the support-library AARs Maven copied to target/aars, puts their classes on the
# class path (target/classes, target/test-classes), and runs Debian's aapt to make R and the
# resource package that Robolectric reads through test_config.properties.
set -e
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for scope in compile test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in $T/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aar/$(basename "$aar" .aar)
        rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit code 11: nothing but META-INF in the jar (support-v4 is only a bundle)
            [ -f "$jar" ] && { unzip -qo "$jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; }
        done
    done
done
res=""; pkgs=""
for dir in $(ls -d $T/aar/*/ | sort); do
    case $dir in *androidx.test*) continue;; esac
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages ${pkgs#:} -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
PROPS

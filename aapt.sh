#!/bin/bash
# Run by Maven in generate-sources: unpacks the AAR libraries that Maven copied to target/aars
# (classes into target/classes), makes R for the app and each library package with Debian's aapt,
# and tells Robolectric where the manifest and the resource apk are.
set -e
aars=target/aar
rm -rf "$aars" target/gen
mkdir -p "$aars" target/classes target/gen target/test-classes/com/android/tools
res=()
pkgs=()
for aar in target/aars/*.aar; do
    dir="$aars/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d target/classes; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/gen -F target/res.apk
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/res.apk
android_custom_package=com.soldero.minhascifras
EOF

#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the unpacked AARs' classes on the class path,
# compiles the app's and the AARs' resources with Debian's aapt into R classes and a resource
# APK, and points Robolectric at the manifest and that APK.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target
mkdir -p "$target/classes" "$target/gen" "$target/test-classes/com/android/tools"

app_package=com.miribex.styleinstamirror
# Packages whose R the code imports, besides the app's own and the given R.java files.
extra=com.bramerel.suit.collage:com.miribex.lib.onlinestore:com.miribex.libcollage:com.miribex.instatextview:com.miribex.libadphotoselect:org.obvivex.systext:org.obvivex.photoselector:org.obvivex.lib.sysphotoselector

rm -rf "$target/aar"; mkdir -p "$target/aar"
for file in "$target"/aar-files/*.aar; do
    unzip -qo "$file" -d "$target/aar/$(basename "$file" .aar)"
done

res_args=(-S "$base/src/main/res")
for aar in "$target"/aar/*/; do
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
    for jar in "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && extra="$extra:$pkg"
    fi
done

rm -rf "$target/gen"/*
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/gen" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS

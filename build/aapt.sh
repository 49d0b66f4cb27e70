#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/deps, puts their classes on the class
# path, and runs Debian's aapt once over the app's and the libraries' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-libs" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$T"/deps/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aars/$name"
    unzip -q -o "$aar" -d "$dir"
    # androidx.test is Robolectric's own, needed on the test class path only
    case "$name" in
        androidx.test.*) dest="$T/test-libs" ;;
        *) dest="$T/classes" ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/awords.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/awords.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=adwords.fl.com.awords
PROPS

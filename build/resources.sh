#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes) and makes R with Debian's aapt from the app's and the AARs' resources.
# It builds both flavours: the app (target/resources.ap_) and the preflight build
# (target/preflight/resources.ap_: src/preflight/res overlaid, so is_preflight is true, and a manifest
# whose launcher is the preflight login). The tests and the start command run the flavour given as
# argument (main or preflight, Maven's -P preflight); the preflight tests run the preflight one.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() packages=()
for aar in "$T"/aar-files/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
package() { # manifest, apk, more aapt arguments
    aapt package -f --auto-add-overlay -M "$1" "${@:3}" -S src/main/res "${res[@]}" \
        -I /usr/share/android-framework-res/framework-res.apk -F "$2"
}
package src/main/AndroidManifest.xml "$T/resources.ap_" -m -J "$T/generated-sources/r" --extra-packages "$extra"
mkdir -p "$T/preflight"
sed -e '/android.intent.category.LAUNCHER/d' -e 's/com.bosch.dishwasher.app.two.category.PREFLIGHT_LAUNCHER/android.intent.category.LAUNCHER/' \
    src/main/AndroidManifest.xml > "$T/preflight/AndroidManifest.xml"
package "$T/preflight/AndroidManifest.xml" "$T/preflight/resources.ap_" -S src/preflight/res
config() { # apk, manifest
    printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.bosch.dishwasher.app.two\n' "$PWD/$1" "$PWD/$2"
}
config "$T/preflight/resources.ap_" "$T/preflight/AndroidManifest.xml" > "$T/test-classes/preflight_test_config.properties"
if [ "${1:-main}" = preflight ]; then
    config "$T/preflight/resources.ap_" "$T/preflight/AndroidManifest.xml"
else
    config "$T/resources.ap_" src/main/AndroidManifest.xml
fi > "$T/test-classes/com/android/tools/test_config.properties"


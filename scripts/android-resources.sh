#!/usr/bin/env bash
# Build step (generate-sources): puts the support library AARs' classes on the class path and
# runs Debian's aapt on the manifest, res/ and assets/, making the R sources and target/app.ap_,
# the resource package that Robolectric reads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # unpack AAR INTO: the AAR's jars go into INTO; prints the folder it was unzipped to
    local dir="$target/aar/$(echo "$1" | sed 's#.*/repository/##; s#/#_#g')"
    if [ ! -d "$dir" ]; then
        unzip -qo "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
    fi
    echo "$dir"
}

compile_aars=$(tr ':' '\n' < "$target/aar-compile.txt")
resources=()
packages=()
for aar in $compile_aars; do
    dir=$(unpack "$aar" "$target/classes")
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in $(tr ':' '\n' < "$target/aar-test.txt"); do
    echo "$compile_aars" | grep -qxF "$aar" || unpack "$aar" "$target/test-classes" > /dev/null
done

aapt package -f -m --auto-add-overlay -0 '' \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/app.ap_"

base=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$target/app.ap_
android_custom_package=com.mivorio.dev616791.app690798
PROPS

#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar and
# target/aar-test onto the class paths, makes R and target/resources.ap_ with Debian's aapt,
# compiles the native stand-in library and writes Robolectric's test_config.properties.
set -euo pipefail
java_home="$1"
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native"

res_args=()
packages=()
unpack() {  # $1 folder of copied AARs, $2 class output folder
    local aar dir
    while IFS= read -r aar; do
        dir="$t/aar-x/$(echo "${aar#$1/}" | tr '/' '_')"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        if [ "$2" = "$t/classes" ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
        fi
    done < <(find "$1" -name '*.aar' | sort)
}
unpack "$t/aar" "$t/classes"
[ -d "$t/aar-test" ] && unpack "$t/aar-test" "$t/test-classes"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$t/native/libencode.so" stubs/native/encode.c

echo "android_resource_apk=$(pwd)/$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"

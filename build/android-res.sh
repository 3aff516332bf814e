#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks each AAR that Maven copied to
# target/aar (classes onto the class path, res/ for aapt), runs Debian's aapt to make R for the app
# and for every library package plus the resource apk, compiles those R classes, and writes the
# test_config.properties through which Robolectric finds the manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r

res_args=()
packages=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    # androidx.test's monitor and espresso are test dependencies; the rest is the app's.
    out=$T/classes
    [[ $name == monitor-* || $name == espresso-* ]] && out=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out"
    done
    [[ $out == $T/test-classes ]] && continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        values=$dir/res/values/values.xml
        if [ -f "$values" ]; then
            # Three edits that this aapt needs (Android 10's): ids as items, no format on android:
            # attrs, and no android:lStar (API 31).
            sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g;
                s#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g;
                s#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="\1"/>#g;
                s#<attr name="android:lStar"\s*/>##g' "$values"
        fi
        res_args+=(-S "$dir/res")
        packages+=("$pkg")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$extra"

# core's code reads this styleable index, whose attr the edit above dropped.
core_r=$T/generated-sources/r/androidx/core/R.java
sed -i -E 's/^( *)public static final int ColorStateListItem_lStar *= *([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$core_r"

javac -nowarn -encoding UTF-8 --release 17 -d $T/classes $(find $T/generated-sources/r -name R.java)

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.almevex.minerbox_android
EOF

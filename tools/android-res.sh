#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs that maven-dependency-plugin copied to target/aars:
# their classes (and libs/*.jar) go to target/classes, their res/ is linked with the app's res by Debian's
# aapt, which writes the app's R and the resource apk; each library package gets a small R whose inner
# classes extend the app's. Last, Robolectric's test_config.properties points at the manifest and the apk.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
T=target; X=$T/aar-x; GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $X $GEN
res=(); pkgs=()
for aar in $T/aars/*.aar; do
    n=$(basename "$aar" .aar); d=$X/$n
    if [ ! -f "$T/classes/.aar-$n" ]; then
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
        done
        # this aapt knows no <id name> tag: write it as an item of type id
        [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec perl -pi -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g' {} +
        touch "$T/classes/.aar-$n"
    fi
    # the old support library is there for Glide 3's class references only; its resources clash
    # with androidx's and nothing shows them
    case $n in com.android.support.*|android.arch.*) continue ;; esac
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$d/AndroidManifest.xml")")
    fi
done

rm -rf $GEN && mkdir -p $GEN
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${res[@]}" \
    -J $GEN -F $T/resources.ap_
# the project holds its own Manifest class
rm -f $GEN/com/welroria/mobile/Manifest.java

appR=$GEN/com/welroria/mobile/R.java
perl -pi -e 's/public static final class (\w+) \{/public static class $1 {/' $appR
kinds=$(perl -ne 'print "$1\n" if /public static class (\w+) \{/' $appR)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
    [ "$p" = com.welroria.mobile ] && continue
    dir=$GEN/${p//.//}; mkdir -p "$dir"
    {
        echo "package $p;"
        echo "public final class R {"
        for k in $kinds; do echo "    public static final class $k extends com.welroria.mobile.R.$k {}"; done
        echo "}"
    } > "$dir/R.java"
done

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$T/resources.ap_
android_custom_package=com.welroria.mobile
EOF

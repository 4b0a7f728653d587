#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AndroidX and Material AARs onto the class path, compiles
# src/main/res with theirs through Debian's aapt into R and the resource apk, and writes the test
# config Robolectric reads.
set -euo pipefail
T=$PWD/target; A=$T/aar; G=$T/generated-sources/aapt
rm -rf "$A" "$T/res" "$G"; mkdir -p "$A" "$T/res" "$G" "$T/aapt/assets" "$T/classes" "$T/test-classes"
pkgs=(); resargs=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar); d=$A/$n
  unzip -qo "$f" -d "$d"
  out=$T/classes; [[ $n == androidx.test.* ]] && out=$T/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  [ -d "$d/res" ] || continue
  # aapt 1 rejects some newer syntax: rewrite the unpacked copy
  find "$d/res" -type d -regex '.*-v[3-9][0-9]' -prune -exec rm -rf {} +
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
  find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  resargs+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# aapt 1 has no navigation type: graphs compile as xml, and R.navigation names the same ids
cp -r src/main/res/. "$T/res/"
mkdir -p "$T/res/xml"; mv "$T"/res/navigation/*.xml "$T/res/xml/"; rmdir "$T/res/navigation"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$T/res" "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$G" -F "$T/aapt/resources.ap_"
R=$G/com/lannotix/fortpaymentsdk/R.java
sed -i '$ d' "$R"
echo "public static final class navigation {" >> "$R"
for g in src/main/res/navigation/*.xml; do g=$(basename "$g" .xml); echo "public static final int $g = xml.$g;" >> "$R"; done
echo "} }" >> "$R"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/aapt/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/aapt/assets
android_custom_package=com.lannotix.fortpaymentsdk
P

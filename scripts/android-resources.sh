#!/usr/bin/env bash
# Puts the AARs' classes on the class path, makes R with Debian's aapt and writes Robolectric's test config.
# Run by Maven (generate-sources) from the project root; reads the AAR lists written in the initialize phase.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/staged-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/staged-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

# aapt 1 cannot read some aapt2 forms: rewrite a staged copy.
stage() { # src dest
  cp -r "$1" "$2"
  if [ -d "$2/navigation" ]; then mkdir -p "$2/xml"; mv "$2"/navigation/*.xml "$2/xml/"; rmdir "$2/navigation"; fi
  find "$2" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' \
    -e 's#"@id/#"@+id/#g' -e 's#@navigation/#@xml/#g'
}

res_args=(-S "$T/staged-res/app")
stage src/main/res "$T/staged-res/app"
extra=()
i=0
for list in "$T/aars-main.txt" "$T/aars-test.txt"; do
  dest="$T/classes"; [ "$list" = "$T/aars-test.txt" ] && dest="$T/test-classes"
  tr ':' '\n' < "$list" | while read -r aar; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -d "$T/aar/$name" ] && continue
    mkdir -p "$T/aar/$name"
    unzip -q -o "$aar" -d "$T/aar/$name"
    echo "$dest" > "$T/aar/$name/.dest"
  done
done
for dir in "$T"/aar/*/; do
  dir=${dir%/}
  dest=$(cat "$dir/.dest")
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"; done
  if [ -d "$dir/res" ] && [ "$dest" = "$T/classes" ]; then
    i=$((i+1)); stage "$dir/res" "$T/staged-res/lib$i"; res_args+=(-S "$T/staged-res/lib$i")
  fi
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] && [ "$dest" = "$T/classes" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_" "${assets[@]}"

# No navigation resource type in aapt 1: the graphs are R.xml; R.navigation names the same ids.
R="$T/generated-sources/r/it/dorriza/euleriaapp/R.java"
if [ -d src/main/res/navigation ]; then
  nav="    public static final class navigation {"
  for f in src/main/res/navigation/*.xml; do n=$(basename "$f" .xml); nav+=" public static final int $n = xml.$n;"; done
  nav+=" }"
  sed -i '$d' "$R"; printf '%s\n}\n' "$nav" >> "$R"
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=it.dorriza.euleriaapp
PROPS

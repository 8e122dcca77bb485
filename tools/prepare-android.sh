#!/usr/bin/env bash
# Puts the AARs' classes on the class path, compiles the resources into R and resources.ap_ with aapt,
# and writes Robolectric's build-system config. Run by Maven in generate-sources (see pom.xml).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aars $T/android $T/generated-sources/android-r $T/test-config/com/android/tools

# unpack <list file> <classes dir> <prefix>: unpacks each AAR into its own numbered folder
unpack() {
  local n=0 aar dir
  { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    n=$((n + 1)); dir=$T/aars/$3$n
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
    echo "$dir"
  done
}

main_dirs=$(unpack $T/aar-main.txt $T/classes m)
tr ':' '\n' < $T/aar-test.txt | grep -v -x -F -f <(tr ':' '\n' < $T/aar-main.txt) | tr '\n' ':' > $T/aar-test-only.txt || true
unpack $T/aar-test-only.txt $T/test-classes t > /dev/null

res_args=() extra=()
for dir in $main_dirs; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/android-r \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -F $T/android/resources.ap_

base=$(pwd)
cat > $T/test-config/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/android/resources.ap_
android_custom_package=com.milador.blckink.pdf
EOF

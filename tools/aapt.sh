#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs (classes into target/classes, the test ones
# into target/test-classes), then builds the resources with Debian's aapt2 into
# target/aapt/resources.ap_ and the R classes into target/generated-sources/r.
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
jar=$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar 2>/dev/null | head -1)
[ -n "${MAVEN_REPO:-}" ] && jar=$MAVEN_REPO/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
mkdir -p "$target/aar" "$target/aapt/flat" "$target/classes" "$target/test-classes"

unpack() { # $1 folder of .aar files, $2 classes folder
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar) dir=$target/aar/$name
    [ -e "$2/.aar-$name" ] && continue
    [ -e "$dir/.done" ] || unzip -q -o "$aar" -d "$dir" -x 'lint.jar' 'jni/*'
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" '*.class' 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
    done
    touch "$dir/.done" "$2/.aar-$name"
  done
}
unpack "$target/aar-files" "$target/classes"
# The libraries built on the old support library (not served: material-calendarview, the sliding
# panel, Picasso) name its classes: point them at androidx's, as the Android build's jetifier does.
for lib in com/prolificinteractive android/support/v4/view/BetterViewPager.class com/sothree com/squareup/picasso; do
  [ -e "$target/classes/$lib" ] && python3 "$base/tools/jetify.py" "$target/classes/$lib"
done
[ -d "$target/test-aar-files" ] && unpack "$target/test-aar-files" "$target/test-classes"

# The framework stub: API 31+ public names that the API 29 framework-res lacks.
stub=$target/aapt/framework-stub.apk
if [ ! -f "$stub" ]; then
  python3 "$base/tools/fwstub.py" "$jar" "$framework" "$target/aapt/fwstub/res"
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$target/aapt/fwstub/AndroidManifest.xml"
  aapt2 compile --dir "$target/aapt/fwstub/res" -o "$target/aapt/fwstub/res.zip"
  aapt2 link -x -I "$framework" --manifest "$target/aapt/fwstub/AndroidManifest.xml" -o "$stub" "$target/aapt/fwstub/res.zip"
fi

# Library resources first (the ones AGP merges last come last), then the app's, which win.
libs=() packages=()
for dir in "$target"/aar/*/; do
  name=$(basename "$dir")
  [ -d "$target/aar-files" ] && [ -f "$target/aar-files/$name.aar" ] || continue
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$dir/res" ] || continue
  flat=$target/aapt/flat/$name.zip
  [ -f "$flat" ] || aapt2 compile --dir "$dir/res" -o "$flat"
  case $name in
    *.appcompat-resources-*|*.appcompat-[0-9]*|*.constraintlayout-[0-9]*|*.material-[0-9]*) ;;
    *) libs+=(-R "$flat") ;;
  esac
done
for last in appcompat-resources appcompat constraintlayout material; do
  for flat in "$target"/aapt/flat/*."$last"-[0-9]*.zip; do [ -f "$flat" ] && libs+=(-R "$flat"); done
done
rm -f "$target/aapt/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$target/aapt/app.zip"
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$target/aapt/resources.ap_" -I "$framework" -I "$stub" \
  --manifest "$base/src/main/AndroidManifest.xml" "${libs[@]}" -R "$target/aapt/app.zip" --auto-add-overlay \
  --java "$target/generated-sources/r" --extra-packages "$extra"

#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin into something javac/kotlinc/surefire can use:
#   target/aars/{compile,test}/*.aar  ->  target/aar/<name>/ (unzipped)
#   classes.jar + libs/*.jar of compile AARs -> target/classes, of test AARs -> target/test-classes
#   R.java for the app and every library package -> target/generated-sources/r
#   binary resource apk for Robolectric -> target/resources.ap_
set -euo pipefail
BASE=$1            # ${project.basedir}
T=$2               # ${project.build.directory}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=${APP_PACKAGE:-com.melrinix.fbdownloader}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=()
pkgs=()
for scope in compile test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$dest"; fi
    done
    if [ "$scope" = compile ]; then
      if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
        res_args+=(-S "$d/res")
      fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
      [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
  done
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  --custom-package "$APP_PKG" --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

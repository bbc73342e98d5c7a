#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs' classes into target/classes,
# makes R and the resource package with aapt, tells Robolectric where they are, and builds
# the native stand-in libraries under stubs/native with gcc.
set -euo pipefail
mkdir -p "$1"
T=$(cd "$1" && pwd)
ROOT=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/native"
res_args=()
pkgs=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d="${aar%.aar}"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -q -o "$jar" -x 'META-INF/*' -d "$T/classes" || [ $? -eq 11 ]
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$ROOT/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/classes/com/android/tools/test_config.properties"
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in "$ROOT"/stubs/native/*.c; do
  [ -e "$c" ] || continue
  lib="$T/native/lib$(basename "${c%.c}").so"
  [ "$lib" -nt "$c" ] || gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" "$c" -o "$lib"
done

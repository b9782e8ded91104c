#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths, compiles the
# resources with Debian's aapt into R.java and the resource package Robolectric loads, and
# builds the native stand-in library.
set -euo pipefail
target="$1"
unpacked="$target/aars/unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar-folder class-output
  for aar in "$1"/*/*.aar; do
    dir="$unpacked/$(basename "$(dirname "$aar")")"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

res_args=(-S src/main/res)
packages=()
for dir in "$target"/aars/main/*/; do
  lib="$unpacked/$(basename "$dir")"
  if [ -d "$lib/res" ]; then res_args+=(-S "$lib/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/pvt-res.apk"

# The stand-in for the native voice client library (see stubs/native), loaded by JNA.
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -o "$target/native/libts3client_android.so" stubs/native/ts3client.c -lpthread

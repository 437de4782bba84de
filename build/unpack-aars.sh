#!/usr/bin/env bash
# Unpacks every AAR under $1/aar: the classes of classes.jar and libs/*.jar go to $1/classes
# (this module's jar), res/ and the manifest's package go to $1/aar-res/<aar name>/.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar-res"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  work="$target/aar-unpacked/$name"
  rm -rf "$work" && mkdir -p "$work"
  (cd "$work" && jar xf "$aar")
  for j in "$work"/classes.jar "$work"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$target/classes" && jar xf "$j")
  done
  out="$target/aar-res/$name"
  rm -rf "$out" && mkdir -p "$out"
  if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then cp -r "$work/res" "$out/res"; fi
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -n 1 > "$out/package"
done
rm -rf "$target/classes/META-INF"

#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aars, puts their classes on the class paths, and has aapt make R for the app and every
# library package, and the resource APK that Robolectric loads, from src/main/res merged with the
# libraries' res.
set -eu
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes target/test-classes
res=() pkgs=()
for aar in target/aars/*/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  out=target/classes
  case "$aar" in */test/*) out=target/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  [ "$out" = target/classes ] || continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets -J target/r -F target/resources.ap_

#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aar, puts their classes into target/classes and
# runs Debian's aapt once: R.java for the app and for each AAR package with resources, and the
# resource package target/resources.ap_ that Robolectric loads.
# usage: prepare-android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar; rdir=$target/generated-sources/r; classes=$target/classes
mkdir -p "$rdir" "$classes"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar); dir=$aars/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    # the monitor AAR is Robolectric's own (surefire takes its classes.jar): no resources of the app
    if [ "$name" != androidx.test.monitor ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$rdir" -M "$base/AndroidManifest.xml" -S "$base/res" "${res_args[@]}" \
    -A "$base/assets" --extra-packages "$extra" -I "$framework" -F "$target/resources.ap_"

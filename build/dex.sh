#!/usr/bin/env bash
# Makes classes.dex from the app's compiled classes (the served dexer dalvik-dx) and adds it to the
# resource package, so that the package file Robolectric reports holds a classes.dex as an installed one does.
# usage: dex.sh <target dir>
set -euo pipefail
target=$1
rm -f "$target/app-classes.jar" "$target/classes.dex"
jar cf "$target/app-classes.jar" -C "$target/classes" com/icbc
java -cp "$target/dx/dalvik-dx.jar" com.android.dx.command.Main --dex --min-sdk-version=26 \
    --output="$target/classes.dex" "$target/app-classes.jar"
cd "$target" && aapt remove resources.ap_ classes.dex >/dev/null 2>&1 || true
aapt add resources.ap_ classes.dex >/dev/null

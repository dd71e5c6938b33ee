#!/usr/bin/env bash
# Builds the native stand-ins into <out dir>/lib<name>.so with the host's gcc and the JDK's
# JNI headers. Usage: build.sh <out dir> <java.home>
set -euo pipefail
OUT=$1; JDK=$2
HERE=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$OUT"
for src in "$HERE"/*.c; do
  gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" \
      -o "$OUT/lib$(basename "$src" .c).so" "$src"
done

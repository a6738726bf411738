#!/usr/bin/env bash
# Builds the plain native stand-ins (stubs/native/<name>.c) into $OUT/lib<name>.so, the folder that
# surefire's java.library.path names, so that System.loadLibrary finds them.
set -euo pipefail
: "${JAVA_HOME:?}" "${SRC:?}" "${OUT:?}"
mkdir -p "$OUT"
shopt -s nullglob
for c in "$SRC"/*.c; do
  so="$OUT/lib$(basename "$c" .c).so"
  [ "$so" -nt "$c" ] && continue
  gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$so" "$c"
done

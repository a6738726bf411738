#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). No Android SDK, no Gradle:
#  1. unpack each AAR that maven-dependency-plugin copied to $AAR_MAIN_DIR / $AAR_TEST_DIR
#     into $AAR_WORK_DIR/<groupId.artifactId>/ (the dependency plugin itself cannot unpack .aar);
#  2. put their classes on Maven's class paths by extracting classes.jar (and libs/*.jar)
#     into $CLASSES_DIR (main AARs -> target/classes) or $TEST_CLASSES_DIR (test AARs,
#     e.g. androidx.test:monitor from Robolectric -> target/test-classes);
#  3. run Debian's aapt (v1) over the app's res/ plus every AAR's res/, linking against
#     $FRAMEWORK_RES, writing R.java for the app, for every AAR package that has resources
#     and for the packages in $EXTRA_R_PACKAGES (-J $R_DIR), and the compiled resources
#     (-F $RESOURCE_APK) that Robolectric loads.
set -euo pipefail

: "${AAPT:=aapt}"
: "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
for v in MANIFEST RES_DIR ASSETS_DIR AAR_MAIN_DIR AAR_TEST_DIR AAR_WORK_DIR CLASSES_DIR \
         TEST_CLASSES_DIR R_DIR RESOURCE_APK; do
  [ -n "${!v:-}" ] || { echo "android-resources.sh: $v is not set" >&2; exit 2; }
done
command -v "$AAPT" >/dev/null || {
  echo "android-resources.sh: '$AAPT' not found; install it: apt-get install -y aapt android-framework-res" >&2
  exit 2; }
[ -f "$FRAMEWORK_RES" ] || {
  echo "android-resources.sh: $FRAMEWORK_RES missing; apt-get install -y android-framework-res" >&2
  exit 2; }

command -v unzip >/dev/null || {
  echo "android-resources.sh: unzip not found; apt-get install -y unzip" >&2; exit 2; }
extract() { # extract ZIP $1 into dir $2
  mkdir -p "$2"
  unzip -q -o "$1" -d "$2"
}

unpack_aars() { # $1 = dir of copied *.aar, $2 = classes dir
  local aar dir jar
  shopt -s nullglob
  for aar in "$1"/*.aar; do
    dir="$AAR_WORK_DIR/$(basename "$aar" .aar)"
    rm -rf "$dir"
    extract "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$2"
    done
  done
  shopt -u nullglob
}

mkdir -p "$AAR_WORK_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"
# SKIP_UNPACK=1: the AARs are unpacked already (tools/compile-check.py only wants R)
if [ -z "${SKIP_UNPACK:-}" ]; then
  unpack_aars "$AAR_MAIN_DIR" "$CLASSES_DIR"
  unpack_aars "$AAR_TEST_DIR" "$TEST_CLASSES_DIR"
fi
# jar manifests of the extracted libraries are of no use in target/classes
rm -f "$CLASSES_DIR/META-INF/MANIFEST.MF" "$TEST_CLASSES_DIR/META-INF/MANIFEST.MF"

# -S: app res first (highest priority), then each main AAR with a non-empty res/.
# --extra-packages: the manifest package of each AAR that has resources or whose classes
# refer to its own R class (library classes are compiled against a non-final R that only
# the app build generates; the AARs carry none).
args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$MANIFEST" -I "$FRAMEWORK_RES")
[ -d "$RES_DIR" ] && args+=(-S "$RES_DIR")
[ -d "$ASSETS_DIR" ] && args+=(-A "$ASSETS_DIR")
refers_to_own_r() { # $1 = classes.jar, $2 = package: does any class use <package>.R$... ?
  local n
  [ -f "$1" ] || return 1
  n=$(unzip -p "$1" '*.class' 2>/dev/null | grep -a -c -F "${2//.//}/R\$" || true)
  [ "${n:-0}" -gt 0 ]
}
pkgs=()
shopt -s nullglob
for aar in "$AAR_MAIN_DIR"/*.aar; do
  dir="$AAR_WORK_DIR/$(basename "$aar" .aar)"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  has_res=no
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    has_res=yes
    args+=(-S "$dir/res")
  fi
  if [ -n "$pkg" ] && { [ $has_res = yes ] || refers_to_own_r "$dir/classes.jar" "$pkg"; }; then
    pkgs+=("$pkg")
  fi
done
shopt -u nullglob
# more R packages, e.g. former library modules whose code is now in this build (a:b:c)
if [ -n "${EXTRA_R_PACKAGES:-}" ]; then
  IFS=: read -r -a extra <<< "$EXTRA_R_PACKAGES"
  pkgs+=("${extra[@]}")
fi
if [ ${#pkgs[@]} -gt 0 ]; then
  mapfile -t pkgs < <(printf '%s\n' "${pkgs[@]}" | sort -u)
  args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi

# Generate into a scratch dir, then copy only R.java files (the first commit has its own
# cn.selvoto.Manifest) that changed, so an unchanged
# resource set does not make maven-compiler-plugin recompile everything.
tmp_r="$R_DIR.tmp"
rm -rf "$tmp_r"
mkdir -p "$tmp_r" "$R_DIR" "$(dirname "$RESOURCE_APK")"
[ -n "${ANDROID_RES_VERBOSE:-}" ] && echo "+ $AAPT ${args[*]} -J $tmp_r -F $RESOURCE_APK"
"$AAPT" "${args[@]}" -J "$tmp_r" -F "$RESOURCE_APK"
(cd "$tmp_r" && find . -name 'R.java') | while read -r f; do
  if ! cmp -s "$tmp_r/$f" "$R_DIR/$f"; then
    mkdir -p "$(dirname "$R_DIR/$f")"
    cp "$tmp_r/$f" "$R_DIR/$f"
  fi
done
rm -rf "$tmp_r"
echo "android-resources.sh: aapt linked $((${#pkgs[@]})) library packages: ${pkgs[*]:-none}"

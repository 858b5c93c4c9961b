#!/usr/bin/env bash
# Android resource/AAR step for a Maven build (no Gradle, no Android SDK).
#  1. unpacks every AAR that Maven resolved (lists written by dependency:build-classpath)
#     - compile/runtime-scope AARs: classes.jar (+ libs/*.jar) -> target/classes
#     - test-only AARs (e.g. androidx.test:monitor): classes.jar -> target/test-classes
#  2. runs Debian's aapt over the app's res/ plus every AAR's res/ (overlays, app first)
#     -> target/generated-sources/r/**/R.java (app + one R per library package)
#     -> target/resources.ap_ (binary resources + manifest, read by Robolectric)
# usage: android-res.sh <basedir>
set -euo pipefail
base=${1:-.}
cd "$base"
t=target
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }

split() { tr ':' ' ' < "$1"; }
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
main_aars=$(split $t/aar-main.txt)
all_aars=$(split $t/aar-all.txt)

resargs=(); pkgs=()
aar_dir() {  # ~/.m2/.../<group-last>/<artifact>/<version>/<artifact>-<version>.aar -> target/aar/<group-last>.<artifact>-<version>
  echo "$t/aar/$(basename "$(dirname "$(dirname "$(dirname "$1")")")").$(basename "$1" .aar)"
}
unpack() {  # $1 = aar, $2 = classes destination
  local aar=$1 dest=$2 d
  d=$(aar_dir "$aar")
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done; fi
  return 0
}
# aapt2-era AARs use two forms that aapt 1 rejects; rewrite them in the unpacked copy:
#  <id name="x"/>                          -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  <attr format="f" name="android:x"/> in a declare-styleable -> <attr name="android:x"/>
#                                          ("Attribute "android:x" has already been defined")
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id\s+name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"}{<attr name="$1"}g;'
  # aapt 1 does not see an "@+id/x" declared later in a file ("No resource found ... @id/x"):
  # declare every "@+id/x" of the library up front in values/, as the old build tools did
  local ids
  ids=$( (grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$1" --include='*.xml' || true) | sed 's#@+id/##' | sort -u)
  if [ -n "$ids" ]; then
    mkdir -p "$1/values"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      for i in $ids; do
        grep -rqE "type=\"id\"[^>]*name=\"$i\"|name=\"$i\"[^>]*type=\"id\"" "$1"/values* 2>/dev/null || echo "  <item type=\"id\" name=\"$i\"/>"
      done
      echo '</resources>'; } > "$1/values/zz_layout_ids.xml"
  fi
}
for aar in $main_aars; do
  unpack "$aar" $t/classes
  d=$(aar_dir "$aar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then fix_res "$d/res"; resargs+=(-S "$d/res"); fi
done
for aar in $all_aars; do
  case " $main_aars " in *" $aar "*) continue;; esac
  unpack "$aar" $t/test-classes
done

rm -f $t/classes/META-INF/MANIFEST.MF $t/test-classes/META-INF/MANIFEST.MF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${resargs[@]}" \
  -A src/main/assets \
  -I "$fw" \
  ${extra:+--extra-packages "$extra"} \
  -J $t/generated-sources/r \
  -F $t/resources.ap_

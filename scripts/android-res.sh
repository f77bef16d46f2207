#!/usr/bin/env bash
# usage: android-res.sh <basedir> <app package>; run by exec-maven-plugin in generate-sources
set -euo pipefail
B=$(cd "$1" && pwd); PKG=$2; T="$B/target"
FW=/usr/share/android-framework-res/framework-res.apk  # Android 10 = API 29
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  S=""; [ "$(id -u)" -ne 0 ] && S=sudo
  $S env DEBIAN_FRONTEND=noninteractive apt-get update -qq >&2
  $S env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
classes() {
  mkdir -p "$2"; [ -f "$1/classes.jar" ] && (cd "$2" && jar xf "$1/classes.jar")
  for j in "$1"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done; rm -f "$2/META-INF/MANIFEST.MF"
}
compat() {
  find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*(/>|>[[:space:]]*</id>)#<item type="id" name="\1"/>#g'
}
RES=(); EXTRA=(); X="$T/aars/x"; rm -rf "$X"
for a in "$T"/aars/all/*.aar; do
  n=$(basename "$a" .aar); d="$X/$n"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  if [ -f "$T/aars/main/$n.aar" ]; then classes "$d" "$T/classes"; else classes "$d" "$T/test-classes"; fi
  if [ -d "$d/res" ]; then compat "$d/res"; RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
O="$T/android"; GEN="$T/generated-sources/r"; AR="$O/app-res"
rm -rf "$GEN" "$AR"; mkdir -p "$O" "$GEN"; cp -r "$B/src/main/res" "$AR"; compat "$AR"
find "$AR" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i 's#="@id/#="@+id/#g'
NAVS=()
for nd in "$AR"/navigation*; do
  [ -d "$nd" ] || continue; xd="$AR/xml${nd#"$AR"/navigation}"; mkdir -p "$xd"
  for f in "$nd"/*.xml; do n=$(basename "$f" .xml); [ ! -e "$xd/$n.xml" ]; mv "$f" "$xd/"; NAVS+=("$n"); done
  rmdir "$nd"
done
{ grep -rlZ '@navigation/' "$AR" || true; } | xargs -0 -r sed -i 's#@navigation/#@xml/#g'
A=(); [ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$AR" "${RES[@]}" "${A[@]}" --extra-packages "$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)" \
  -J "$GEN" -F "$O/resources.ap_"
if [ ${#NAVS[@]} -gt 0 ]; then
  find "$GEN" -name R.java | while read -r r; do
    c="  public static final class navigation {"
    for n in "${NAVS[@]}"; do
      c="$c public static final int $n=$(awk '/class xml \{/{f=1} f&&/^    \}/{f=0} f' "$r" | sed -n "s/.* int $n=\(0x[0-9a-f]*\);.*/\1/p");"
    done
    sed -i '$d' "$r"; printf '%s }\n}\n' "$c" >> "$r"
  done
fi
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$O/resources.ap_" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"

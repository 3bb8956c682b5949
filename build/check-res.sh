#!/usr/bin/env bash
# Development aid: runs aapt over src/main/res alone (into /tmp) and lists the R.id / R.layout /
# R.drawable / R.menu / R.string names that the given Java files use and no resource defines.
cd "$(dirname "$0")/.."
RES=(-S src/main/res)
for d in target/aar/*/res; do [ -d "$d" ] && [ -n "$(ls -A "$d")" ] && RES+=(-S "$d"); done
out=$(mktemp -d)
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk >"$out/log" 2>&1 || { cat "$out/log"; exit 1; }
R="$out/com/zalnetor/civilaffairs/R.java"
for f in "$@"; do
  grep -oE '\bR\.(id|layout|drawable|menu|string|color|dimen|style|anim)\.[A-Za-z0-9_]+' "$f" | grep -v 'android\.R' | sort -u |
  while IFS=. read -r _ type name; do
    awk -v t="$type" -v n="$name" '$0 ~ "class "t" " {on=1} on && $0 ~ "int "n"=" {found=1} END {exit !found}' "$R" || echo "$f: missing R.$type.$name"
  done
done
rm -rf "$out"

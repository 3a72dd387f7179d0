#!/usr/bin/env bash
# Makes resources.ap_ and every R class with one aapt run (Debian's aapt v1 and framework-res.apk).
# R goes to the app package, to each AAR's package and to every R package the sources import or use.
# Usage: resources.sh <target dir> <app package>
set -euo pipefail
target=$1; app=$2
top=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-res; gen=$target/generated-sources/r; classes=$target/aar-classes
rm -rf "$work" "$gen" "$target/aar-x"; mkdir -p "$work" "$gen" "$classes"
args=(); pkgs=()
for file in "$target"/aars/*.aar; do
  name=$(basename "$file" .aar); aar=$target/aar-x/$name
  mkdir -p "$aar"; (cd "$aar" && jar xf "$file")
  [ -f "$aar/classes.jar" ] && (cd "$classes" && jar xf "$aar/classes.jar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$work/$name"
  # aapt v1 wants <item type="id" name="x"/> where newer AARs write <id name="x"/>
  find "$work/$name" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  args+=(-S "$work/$name")
done
# R packages the code names: imported R classes, and the package of each file that uses R unqualified
code=$(cd "$top" && grep -rhoE '^import\s+[A-Za-z0-9_.]+\.R(\.[A-Za-z]+)*\s*;?\s*$' src stubs 2>/dev/null | sed -E 's/import\s+//; s/\s*;?\s*$//; s/\.R(\..*)?$//' || true)
unq=$(cd "$top" && grep -rlE '(^|[^A-Za-z0-9_.])R\.(id|layout|string|drawable|color|dimen|style|mipmap|anim|raw|array|attr|styleable|xml|integer|bool|font)\b' src stubs 2>/dev/null \
      | xargs -r grep -LE '^import\s+[A-Za-z0-9_.]+\.R\s*;?\s*$' | xargs -r sed -s -n -E '0,/^\s*package\s/s/^\s*package\s+([A-Za-z0-9_.`]+).*/\1/p' | tr -d '`' || true)
extra=$(printf '%s\n' "${pkgs[@]}" $code $unq | grep -vx "$app" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" -A "$top/src/main/assets" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). Maven puts no AAR on a class path, so this
#  1. merges each AAR's classes.jar and libs/*.jar into target/aar-classes (compile scope) and
#     target/aar-test-classes (test scope);
#  2. builds the app's resources with Debian's aapt2: each AAR's res/ and src/main/res are linked
#     against framework-res.apk into target/resources.ap_ (read by Robolectric), every resource
#     pinned to its value in the committed com/hy/sdk/R.java; the androidx R classes aapt2 writes
#     go to target/generated-test-sources/r (the app's own R stays the committed one).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # aar folder, classes folder, unpacked folder
  rm -rf "$2" "$3"; mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$3/$(basename "$aar" .aar)"
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/*'
    done
  done
  return 0
}
unpack $t/aars $t/aar-classes $t/aar-unpacked
for f in $t/test-aars/*.aar; do [ ! -e "$t/aars/${f##*/}" ] || rm "$f"; done
unpack $t/test-aars $t/aar-test-classes $t/aar-test-unpacked

# stable ids: "com.hy.sdk:type/name = 0x7f..." for every field of R.java
awk '/static final class/ {type = $5} /public static int/ {gsub(/;/, ""); printf "com.hy.sdk:%s/%s = 0x%08x\n", type, $4, $6}' \
  src/main/java/com/hy/sdk/R.java > $t/stable-ids.txt

rm -rf $t/res-flat $t/r-java $t/generated-test-sources/r && mkdir -p $t/res-flat $t/r-java $t/generated-test-sources/r
links=() packages=()
for d in $t/aar-unpacked/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o $t/res-flat/$n.zip
    links+=(-R $t/res-flat/$n.zip)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages+=("$p")
done
aapt2 compile --dir src/main/res -o $t/res-flat/app.zip
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I $framework --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${links[@]}" -R $t/res-flat/app.zip --stable-ids $t/stable-ids.txt \
  --java $t/r-java --extra-packages "$(IFS=:; echo "${packages[*]}")" "${assets[@]}" -o $t/resources.ap_
# the androidx R classes only: the app's R is the committed one
(cd $t/r-java && find . -name R.java ! -path ./com/hy/sdk/R.java -exec cp --parents {} ../generated-test-sources/r/ \;)

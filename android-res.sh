#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied every AAR
# (all scopes, transitive included) to target/aar/; links against Debian's framework-res.apk (API 29).
#  1. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes, so the classes are on the
#     compile and the test class path;
#  2. links src/main/res and every AAR's res/ with aapt2 into target/resources.ap_ (Robolectric
#     reads it through com/android/tools/test_config.properties) and the app's R.java;
#  3. writes an R class for each library package: the symbols of its R.txt, with the final ids.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
t=target gen=target/generated-sources/r
rm -rf "$gen" $t/aar-x $t/flat && mkdir -p "$gen" $t/classes/META-INF $t/flat
overlays=() assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    [ "$(stat -c%s "$jar")" -gt 100 ] || continue  # an empty classes.jar (Agora's classes are in libs/)
    # Agora's RtcEngine is native code that can't load here: stubs/lib has its stand-in
    x=(); [[ $jar == *agora-rtc-sdk* ]] && x=(-x io/agora/rtc/RtcEngine.class)
    unzip -qo "$jar" -d $t/classes "${x[@]}"
    # rename Kotlin module files, which AARs of different vendors may share ("library_release")
    for m in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
      mv "$t/classes/$m" "$t/classes/META-INF/$(basename "$d")-$(basename "$m")"
    done
  done
  if [ -d "$d/res" ]; then
    # Debian's aapt2 (Android 10) predates <macro>: inline every @macro/x, drop the definitions
    macros=$(find "$d/res" -path '*/values*/*.xml' -exec sed -n \
      's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s\|@macro/\1\\b\|\2\|g|p' {} +)
    if [ -n "$macros" ]; then
      grep -rlZ -e '@macro/' -e '<macro ' "$d/res" | xargs -0 sed -i -e "$macros" -e '/<macro name=/d'
    fi
    aapt2 compile --dir "$d/res" -o "$t/flat/${d##*/}.zip"
    overlays+=(-R "$t/flat/${d##*/}.zip")
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  # library packages whose code uses resources get an R class: collect their R.txt files
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    mkdir -p "$gen/${p//.//}" && echo "$d/R.txt" >> "$gen/${p//.//}/R.list"
  fi
done
# Jetifier: the com.android.support artifacts are left out of the build (tools/android-deps.py), so a
# library still compiled against them (com.yanzhenjie:permission) gets its android.support.* references
# rewritten to androidx.* (tools/Jetify.java); a jar whose android/support/ names all exist is left as is
for jar in $t/aar-x/*/classes.jar $t/aar-x/*/libs/*.jar; do
  missing=$( (unzip -p "$jar" '*.class' 2>/dev/null || true) | { grep -aoE 'android/support/[A-Za-z0-9_/$]+' || true; } |
    sort -u | while read -r c; do [ -f "$t/classes/$c.class" ] || echo "$c"; done)
  if [ -n "$missing" ]; then
    echo "jetify: $jar"
    java -cp "$t/jetifier/asm.jar:$t/jetifier/asm-commons.jar" tools/Jetify.java "$jar" $t/classes
  fi
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${overlays[@]}" -R $t/flat/app.zip "${assets[@]}" \
  --java "$gen" --output-text-symbols $t/R.txt -o $t/resources.ap_
# R.txt lines: "int attr foo 0x7f010000", "int[] styleable Foo { 0x7f.., 0x7f.. }", "int styleable Foo_bar 0"
for list in $(find "$gen" -name R.list); do
  p=$(dirname "${list#"$gen"/}")
  xargs cat < "$list" | awk -v pkg="${p//\//.}" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    ($2 " " $3) in id && !seen[$2 " " $3]++ {
      f[$2] = f[$2] "    public static final " $1 " " $3 " = " id[$2 " " $3] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (c in f) printf "  public static final class %s {\n%s  }\n", c, f[c]
          print "}" }' $t/R.txt - > "${list%R.list}R.java"
  rm "$list"
done

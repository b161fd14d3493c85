#!/bin/sh
# Run by mvn (exec-maven-plugin, generate-sources). Unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes into target/classes (so javac, kotlinc and the tests see them), and
# compiles app + library resources with aapt into target/app.ap_ and target/generated-sources/r.
set -e
cd target
mkdir -p classes generated-sources/r
S=""; P=""
for aar in aar/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
  done
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    rm -rf "$d"/res/*-v3[0-9]*   # API 30+ variants cannot link against the API 29 framework-res
    # aapt v1 fix-ups: <id name=x/> is aapt2-only; a format on an android: attr is a redefinition;
    # a <dimen> may not hold a fraction; aapt v1 wants an id declared before it is used (@id/x -> @+id/x)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  if [ -s "$d/R.txt" ]; then P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"; fi
done
if [ -d ../src/main/assets ]; then S="$S -A ../src/main/assets"; fi   # the app's assets go into app.ap_
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_
# Each library's R class: empty subclasses of the app's R classes (the JVM resolves a static field through
# the superclass). Much faster to compile than aapt's --extra-packages, which copies the whole R per package.
A=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ../src/main/AndroidManifest.xml | head -n1)
R=generated-sources/r/$(echo "$A" | tr . /)/R.java
T=$(sed -n 's/^ *public static final class \([a-z]*\) {.*/\1/p' "$R")
sed -i 's/public static final class/public static class/' "$R"
for p in $P; do
  mkdir -p generated-sources/r/$(echo "$p" | tr . /)
  { echo "package $p; public final class R {"
    for t in $T; do echo "  public static class $t extends $A.R.$t {}"; done
    echo "}"; } > generated-sources/r/$(echo "$p" | tr . /)/R.java
done

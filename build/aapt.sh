#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/libs) and links all resources with aapt into target/resources.ap_ and the R classes.
set -e
FRAMEWORK="$1"
T=target
mkdir -p $T/aar $T/libs $T/testlibs $T/generated-sources/r
RES=""
PKGS=""
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar)
  rm -rf "$T/aar/$n"; mkdir -p "$T/aar/$n"
  unzip -q -o "$f" -d "$T/aar/$n"
  [ -f "$T/aar/$n/classes.jar" ] && cp "$T/aar/$n/classes.jar" "$T/libs/$n.jar"
  [ -d "$T/aar/$n/res" ] && RES="$RES -S $T/aar/$n/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$n/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
for f in $T/testaars/*.aar; do
  unzip -q -o -p "$f" classes.jar > $T/testlibs/monitor.jar
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "butterknife:com.alvazo.npclib.www${PKGS}"

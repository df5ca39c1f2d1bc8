#!/bin/bash
# Unpacks each AAR (classes into target/classes, res into target/aar/NAME) and runs aapt over all res:
# R for the app, for the AARs' packages and for the other R packages the code imports, and the
# resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")"
out=target/classes; gen=target/generated-sources/r; mkdir -p $out $gen
S=""; P=""
for a in target/aar/*.aar; do
  n=$(basename $a .aar); d=target/aar/$n; rm -rf $d; mkdir -p $d
  (cd $d && unzip -q -o ../$n.aar)
  [ -f $d/classes.jar ] && (cd $out && unzip -q -o ../../$d/classes.jar -x 'META-INF/*')
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen -F target/resources.ap_ --extra-packages ${P#:}:com.elnoren.study.contacts:com.elnoren.camera:com.fanzhou

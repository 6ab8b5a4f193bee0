#!/bin/sh
# Builds the app and runs its Robolectric test, which starts MainActivity.
set -e
T=target C=node_modules/@capacitor/android/capacitor/src/main
mkdir -p $T/aar $T/gen $T/out/com/android/tools
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -cachepath $T/cp
for f in $(tr : ' ' < $T/cp); do
  case $f in *.aar) d=$T/aar/${f##*/}; unzip -qo $f -d $d; f=$d/classes.jar
    [ -d $d/res ] && S="$S -S $d/res"
    P=$P:$(sed -n 's/.*package="\(.*\)".*/\1/p' $d/AndroidManifest.xml);; esac
  J=$J:$f
done
# aapt v1 rejects <id name=.../>
find $T/aar -name values.xml | xargs sed -i 's/<id name=/<item type="id" name=/'
aapt package -fm --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $C/res $S -A src/main/assets -A $C/assets \
  -I $(grep -o '[^:]*android-all[^:]*' $T/cp) -F $T/app.apk -J $T/gen --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d $T/out -cp "$J" $(find src/*/java $C/java $T/gen -name '*.java')
echo android_resource_apk=$PWD/$T/app.apk > $T/out/com/android/tools/test_config.properties
java -cp "$T/out$J" org.junit.runner.JUnitCore ro.callera.app.MainActivityTest

#!/usr/bin/env bash
# Unpacks the support-library AARs (classes into target/classes, res for aapt), then makes R and the resource apk.
set -e
T=target; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(); P=()
for a in $T/aars/*.aar; do
  n=$(basename $a .aar); d=$T/aar/$n; mkdir -p $d; unzip -o -q $a -d $d
  if [ -f $d/classes.jar ]; then unzip -o -q $d/classes.jar -d $T/classes; fi
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S+=(-S $d/res); P+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
# aapt writes Manifest.java for the declared permission; the project's own copy is the one built.
rm -f $T/generated-sources/r/com/mibetro/schedule/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mibetro.schedule
android_resource_assets=$PWD/src/main/assets
P

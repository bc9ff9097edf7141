#!/usr/bin/env bash
# Run by the build (generate-sources): explodes the aars that maven-dependency-plugin copied into
# target/aar, puts their classes on the classpaths, makes R and the resource apk with aapt, and
# writes the file that tells Robolectric where they are. $1 is the framework-res.apk to link against.
set -e
t=target
explode() {
  for f in $t/aar/$1/*.aar; do
    d=$t/exploded/$1/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$t/$2"; fi
    done
  done
}
explode main classes
explode test test-classes
res=""
pkgs=""
for d in $t/exploded/main/*; do
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
  -S src/main/res $res -A src/main/assets -I "$1" -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=com.talritro.balmandir\nandroid_merged_manifest=%s\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties

#!/bin/bash
# unpacks each AAR's classes into the build's classes and builds R and the resource APK with aapt
# usage: build-res.sh FRAMEWORK_RES_APK BUILD_DIR
set -e
T=${2:-target}
mkdir -p "$T/generated-sources/r" "$T/classes"
S=(-S src/main/res) P=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"
  if [ -d "$d/res" ]; then
    # aapt2 forms that Debian's aapt (v1) does not read
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    S+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && P+=("$pkg")
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
# the code names two libraries' R classes (sunmi.sunmiui.R.color.black, com.umeng.umzid.R.string.app_name): aapt makes them from the app's resources
P+=(sunmi.sunmiui com.umeng.umzid)
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" -I "$1" -F "$T/resources.ap_"

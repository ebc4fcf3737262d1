#!/usr/bin/env bash
# Android build steps Maven has no plugin for here (run by exec-maven-plugin in generate-sources):
# fetch Cordova's framework source from npm, put the unpacked AARs' classes on the class paths,
# and let Debian's aapt write R and pack the resource APK that Robolectric reads.
set -euo pipefail
cordova_version=$1
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk

if [ ! -d $t/cordova/package/framework/src ]; then
  mkdir -p $t/cordova
  (cd $t/cordova && npm pack --silent "cordova-android@$cordova_version" >/dev/null && tar xzf cordova-android-*.tgz)
fi

mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res_args=() packages=()
for file in $t/aars/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  case $aar in
    */monitor|*/espresso-idling-resource) dest=$t/test-classes ;;
    *) dest=$t/classes ;;
  esac
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d $dest >/dev/null 2>&1
  if [ -d "$aar/res" ] && [ $dest = $t/classes ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
packages+=(uk.co.quarator.avp_droid com.pelberix.bbcextrasmp)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I $framework -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_ > $t/aapt.log 2>&1 || { cat $t/aapt.log; exit 1; }

base=$(pwd)/$t
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.welsavo.us
PROPS

#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs onto the class path, links the
# app's and the AARs' resources with Debian's aapt (R.java and a resource APK), tells Robolectric
# where resources, manifest and assets are, and makes the TLS key of the app-server stand-in.
# Usage: android-res.sh BASEDIR TARGETDIR (run by Maven in generate-sources).
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"

res_args=()
packages=com.gl9.addressbar
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt rejects <id name=".."/> in values; the <item type="id"> form means the same.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/app-res.apk" --extra-packages "$packages"

# ButterKnife's R2: the same ids as constants under another name, for @BindView.
sed 's/public final class R /public final class R2 /' "$target/generated-sources/r/com/gl9/addressbar/R.java" \
  > "$target/generated-sources/r/com/gl9/addressbar/R2.java"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app-res.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.gl9.cloudBrowser
PROPS

if [ ! -f "$target/appserver.p12" ]; then
  keytool -genkeypair -alias appserver -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$target/appserver.p12" -storepass changeit -keypass changeit -dname CN=apps-server.example \
    -ext SAN=dns:apps-server.example,dns:api.example,dns:feedback-service.example,dns:recommend.example >/dev/null 2>&1
fi

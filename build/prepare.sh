#!/bin/bash
# Build step run by Maven (antrun, generate-sources): puts the AARs' classes on the class path,
# makes R and the resource table with Debian's aapt, copies the sources that the build compiles
# (src/main/java less the README's left-out list) and writes Robolectric's test config.
set -e
T="$1"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r"

# 1. AARs: unpack each once; their classes (and bundled jars) go into target/classes
for aar in "$T"/aars/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$T/classes" && jar xf "$j" && rm -rf META-INF/*.SF META-INF/*.RSA META-INF/*.DSA)
  done
done

# 2. resources: one table, R generated for the app and every library package
RES_ARGS=(-S src/main/res)
PKGS="com.hd.smartCharge.base:com.hd.smartCharge.usercenter:com.alrebex.ucenter:com.hd.imageselector:com.hd.mapapi:cn.alrebex.baseui:cn.alrebex.it.hdtoolkits"
for d in "$T"/aars/*/; do
  # the old support library is there for ARouter's classes only; androidx.core holds its resources
  case "$d" in */support-compat-*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
ASSET_ARGS=()
if [ -d src/main/assets ]; then ASSET_ARGS=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
# the logger library's R is a first-commit file
rm -f "$T/generated-sources/r/cn/alrebex/it/logger/R.java"

# 3. sources: src/main/java less the README's left-out list
rm -rf "$T/app-src"; cp -rp src/main/java "$T/app-src"
sed -n '/<!-- left-out:start -->/,/<!-- left-out:end -->/p' README.md \
  | sed -n 's/^- `\([^`]*\)`.*/\1/p' | while read -r f; do
    rm -f "$T/app-src/${f#src/main/java/}"
  done

# 4. Robolectric's binary resources
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.hd.smartCharge
PROPS

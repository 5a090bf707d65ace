#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources: android-res.sh <basedir> <build dir> <java.home>
# Needs Debian packages: aapt android-framework-res unzip
set -euo pipefail
B=$1; T=$2; JAVA=${3:-$JAVA_HOME}/bin/java
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# 1. AARs (copied to target/aar by maven-dependency-plugin): classes -> target/classes,
#    res/ -> aapt overlay, manifest package -> aapt --extra-packages
res=(); pkgs=(com.example.gzsdk)
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -q "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done

# 2. pre-AndroidX jars (copied to target/jetify): rewrite android.support.* -> androidx.*
"$JAVA" --add-exports java.base/jdk.internal.org.objectweb.asm=ALL-UNNAMED \
  --add-exports java.base/jdk.internal.org.objectweb.asm.commons=ALL-UNNAMED \
  "$B/tools/Jetify.java" "$T/classes" "$T"/jetify/*.jar

# 3. R.java for the app, the second package and every AAR package + resource APK for Robolectric
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res[@]}" \
  -A "$B/src/main/assets" \
  -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$GEN" -F "$T/resources.ap_"

# Assets whose names aapt refuses ("Invalid filename": the help PDFs with Chinese names) are added
# to the resource APK as they are
if [ -d "$B/src/main/assets-raw" ] && [ -n "$(ls -A "$B/src/main/assets-raw")" ]; then
  rm -rf "$T/assets-raw"; mkdir -p "$T/assets-raw/assets"
  cp "$B/src/main/assets-raw"/* "$T/assets-raw/assets/"
  (cd "$T/assets-raw" && "${JAVA%/java}/jar" -u -M -f "$T/resources.ap_" assets)
fi

# The first commit holds copies of two generated R classes (src/main/java, kept out of the build);
# the generated ones are compiled here, so that the compiler's exclude matches only the copies
for r in androidx/cardview/R.java com/microsoft/azure/android/R.java; do
  if [ -f "$GEN/$r" ]; then
    "${JAVA%/java}/javac" -nowarn -d "$T/classes" "$GEN/$r"; rm "$GEN/$r"
  fi
done

# 4. Robolectric's binary-resources config, read from the test class path
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS

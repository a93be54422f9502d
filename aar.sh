#!/usr/bin/env bash
# Build step (run by exec-maven-plugin in generate-sources): Maven puts no AAR on a class path, so each AAR
# that copy-dependencies left in target/aar is unpacked: its classes into target/classes, its res beside it.
# Then aapt makes R for the app and its libraries, and target/resources.ap_ for Robolectric.
set -eu
cd "$(dirname "$0")/target"
res=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d classes
  done
  # androidx.core 1.0.0's attributes clash with support-compat's; its R still comes from --extra-packages
  [[ $dir == *androidx.core* || ! -d $dir/res ]] || res+=(-S "$dir/res")
done
rm -rf classes/META-INF
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" -J generated-sources/r \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:androidx.core:com.google.android.exoplayer2.core \
  -F resources.ap_

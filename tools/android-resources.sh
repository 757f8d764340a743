#!/usr/bin/env bash
# Does on this machine what the Android Gradle plugin does for the app: unzips the AARs that Maven
# copied into target/aar, puts their classes on the class paths and compiles the app's resources
# together with theirs through Debian's aapt.
#   main: AAR classes into target/classes, the library R classes into target/generated-sources/r
#         (not those committed under src/main/java) and the resource table target/app.ap_.
#   test: the same table with src/test/res over it (target/test-app.ap_), the test AARs' classes
#         into target/test-classes, and the properties that tell Robolectric where all this is.
set -euo pipefail
cd "$(dirname "$0")/.."
target="$PWD/target"
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of AARs, $2: where their classes go
  for aar in "$target/aar/$1"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/x/$name"
    # The test run reuses what the main run unpacked.
    if [ "$mode" = main ] || [ ! -d "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      unzip -q -o "$dir/classes.jar" -d "$2"
      # aapt 1 knows neither <id name=""/> nor the API 31 attribute android:lStar.
      [ ! -d "$dir/res" ] || find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
        -e '/android:lStar/d' {} +
    fi
    [ -f "$dir/R.txt" ] || continue
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  done
}

mode=${1:-main}
packages=()
res=()
unpack main "$target/classes"
extra=$(IFS=:; echo "${packages[*]}")

case "$mode" in
  main)
    rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
    aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
      -S src/main/res "${res[@]}" -I "$framework" --extra-packages "$extra" \
      -J "$target/generated-sources/r" -F "$target/app.ap_"
    # The app's own R classes are committed with the sources.
    rm -f "$target/generated-sources/r/com/quanevik/ve/R.java"
    ;;
  test)
    unpack test "$target/test-classes"
    aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
      -S src/test/res -S src/main/res "${res[@]}" -I "$framework" -F "$target/test-app.ap_"
    mkdir -p "$target/test-classes/com/android/tools"
    cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/test-app.ap_
android_custom_package=com.quanevik.ve
EOF
    ;;
esac

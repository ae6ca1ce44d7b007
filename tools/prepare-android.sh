#!/bin/sh
# Build step (see pom.xml): unpacks the AARs that Maven copied to <target>/aar, puts their classes
# on the class path (test AARs on the test class path) and runs aapt over our resources and theirs,
# which writes R.java for us and for each library and the resource table Robolectric loads.
set -e
cd "$1"
rm -rf aar-x generated-sources/r
mkdir -p aar-x generated-sources/r classes test-classes
res=""
pkgs=""
for scope in main test; do
    dest=classes
    [ "$scope" = test ] && dest=test-classes
    for aar in aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=aar-x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
        done
        if [ "$scope" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res="$res -S $dir/res"
            pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        fi
    done
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res $res \
    --extra-packages "${pkgs#:}" \
    -J generated-sources/r -F resources.ap_

#!/bin/sh
# Puts the classes of the AARs that Maven copied into target/classes and makes R for the app and
# for every library with resources, with Debian's aapt. Run by Maven in generate-sources.
set -e
aar=$1
out=target/generated-sources/r
rm -rf "$aar/x" "$out"
mkdir -p "$aar/x" "$out" target/classes
res="" pkgs=""
for f in "$aar"/files/*.aar; do
    d="$aar/x/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        # aapt v1 refuses a format on an android: attribute inside a declare-styleable.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "${pkgs#:}" -J "$out" -F target/resources.ap_

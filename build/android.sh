#!/usr/bin/env bash
# Does for Maven what the Android build would: puts each AAR's classes on the class path (in
# target/classes) and compiles the app's resources with every AAR's resources into R.java files
# (the app's and each library package's) and a resources package that Robolectric reads.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r"
res=() packages=()
for file in "$target"/aars/*.aar; do
	aar=${file%.aar}/
	[ -d "$aar" ] || unzip -qo "$file" -d "$aar"
	for jar in "$aar"classes.jar "$aar"libs/*.jar; do
		[ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
	done
	if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
		res+=(-S "$aar"res)
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
	fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" -A src/main/assets -I "$framework" --extra-packages "$extra" \
	-F "$target/resources.ap_"

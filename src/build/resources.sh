#!/usr/bin/env bash
# Unpacks the support library AARs onto the class paths and compiles the resources with Debian's aapt.
set -euo pipefail
t=target
rm -rf $t/aar/x && mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/test/*.aar; do
	name=$(basename "$aar" .aar) dir=$t/aar/x/$name
	unzip -q -o "$aar" -d "$dir"
	out=$t/test-classes
	if [ -f "$t/aar/main/$name.aar" ]; then
		out=$t/classes
		[ -d "$dir/res" ] && res+=(-S "$dir/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
	[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
	-J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" \
	> $t/test-classes/com/android/tools/test_config.properties

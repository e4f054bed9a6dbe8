#!/usr/bin/env bash
# Build step, run by Maven at generate-sources (pom.xml): puts the AARs' classes on the class path,
# makes R for every package that the code and the AARs import and the resource apk Robolectric
# reads (Debian's aapt), and builds the engine stand-in stubs/engine into target/native/libdygame.so.
# Arguments: the running JDK's home, for the JNI headers, and the build directory.
set -euo pipefail
java_home=$1
top=$(cd "$(dirname "$0")/../.." && pwd)
cd "$top"
t=${2:-$top/target}
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native

res_args=()
packages=org.evtevel.lib:com.renletra:com.capture.lib
for aar in $t/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$t/aar/$name
	[ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
	# androidx.test:monitor comes with Robolectric and belongs to the tests
	dest=$t/classes
	case $name in androidx.test.*) dest=$t/test-classes ;; esac
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
	done
	rm -rf "$dest/META-INF"
	if [ -d "$dir/res" ]; then
		res_args+=(-S "$dir/res")
		package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
		[ -n "$package" ] && packages=$packages:$package
	fi
done

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	"${asset_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
	-J $t/generated-sources/r --extra-packages "$packages" -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
PROPS

gcc -shared -fPIC -O1 -I"$java_home/include" -I"$java_home/include/linux" stubs/engine/*.c -o $t/native/libdygame.so

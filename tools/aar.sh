#!/usr/bin/env bash
# Unpacks the AARs that Maven listed (target/aars-main.txt, target/aars-test.txt) into the class
# output folders, then runs aapt once over the app's res/ and every library's res/ to make R and
# the resource apk that Robolectric loads. Usage: tools/aar.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
out=target
mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/generated-sources/r"

# The list file has no trailing newline; read its last entry too.
entries() { tr ':' '\n' < "$1" | sed '/^$/d'; }

main_list=$(entries "$out/aars-main.txt")
res_args=(-S src/main/res)
packages=()
for aar in $main_list; do
    dir="$out/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"; done
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# Test-only AARs (androidx.test:monitor and the like) go on the test class path alone.
for aar in $(entries "$out/aars-test.txt"); do
    case " $main_list " in *" $aar "*) continue ;; esac
    dir="$out/aar/test-$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/test-classes"
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" \
    "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"

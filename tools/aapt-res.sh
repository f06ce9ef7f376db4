#!/usr/bin/env bash
# Compiles res/ + AndroidX AAR res/ with Debian's aapt (v1) into a resources apk for
# Robolectric, generates the AndroidX libraries' R classes, and unpacks AAR classes.
# Usage: aapt-res.sh <basedir> <build-dir> <android-all.jar>
set -euo pipefail
BASE=$1; OUT=$2; ANDROID_ALL=$3
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
AARS=$OUT/aars/main
TAARS=$OUT/aars/test
RGEN=$OUT/aapt-r               # everything aapt generates
RSRC=$OUT/generated-sources/r  # what gets compiled (library R classes only)
APK=$OUT/resources.ap_
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# 0. explode the .aar files copied by maven-dependency-plugin (it has no 'aar' unarchiver)
explode() { # $1 dir of *.aar -> $1/<name>/
  find "$1" -mindepth 1 -maxdepth 1 -type d -exec rm -rf {} + 2>/dev/null || true
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  done
}
explode "$AARS"; explode "$TAARS"

# 1. library res dirs (material first: first -S wins on clashes) and their packages
res_args=(-S "$BASE/src/main/res")
pkgs=()
order() { # material, appcompat first; then the rest alphabetically
  ls -1 "$AARS" | grep -v '\.aar$' | awk '{p=($0=="com.google.android.material.material")?0:($0 ~ /^androidx.appcompat.appcompat/)?1:2; print p" "$0}' | sort | cut -d' ' -f2-
}
FIXED=$OUT/aar-res   # AAR res rewritten for aapt v1 (tools/AarResFix.java)
rm -rf "$FIXED"
aar_dirs=()
for a in $(order); do aar_dirs+=("$AARS/$a"); done
java "$BASE/tools/AarResFix.java" "$FIXED" "${aar_dirs[@]}"
for a in $(order); do
  d=$AARS/$a
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$FIXED/$a/res" ] && res_args+=(-S "$FIXED/$a/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# 1b. stub "android" package with the android.* resources newer than framework-res.apk (API 29)
STUB=$OUT/framework-stub
rm -rf "$STUB"
"$AAPT" dump resources "$FRAMEWORK" > "$OUT/framework-res.dump" 2>/dev/null || true
java "$BASE/tools/FrameworkStub.java" "$ANDROID_ALL" "$OUT/framework-res.dump" "$STUB"
"$AAPT" package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$STUB/stub.apk"

# 2. aapt package
rm -rf "$RGEN" "$RSRC"; mkdir -p "$RGEN" "$RSRC"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" -I "$STUB/stub.apk" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  --non-constant-id \
  -J "$RGEN" \
  --output-text-symbols "$OUT" \
  -F "$APK" 2>"$OUT/aapt.log" || { grep -v 'ResourceType W\|Package not found' "$OUT/aapt.log" >&2; exit 1; }

# 3. keep the committed app R: drop aapt's R for the manifest package, but first check that
#    every committed field has the same value in aapt's R (styleable index fields are no ids)
APP_PKG=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
APP_DIR=${APP_PKG//.//}
committed=$BASE/src/main/java/$APP_DIR/R.java
generated=$RGEN/$APP_DIR/R.java
if [ -f "$committed" ]; then
  fields() { # prints "class.name value(decimal)" for scalar int fields
    awk 'function h2d(s,  i,n){n=0;s=tolower(substr(s,3));for(i=1;i<=length(s);i++)n=n*16+index("0123456789abcdef",substr(s,i,1))-1;return n}
         /static final class/{c=$0; sub(/.*class[ \t]+/,"",c); sub(/[ \t{].*/,"",c)}
         c!="styleable" && /static (final )?int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+);/{
           l=$0; sub(/.*int[ \t]+/,"",l); split(l,p,/[ \t]*=[ \t]*/); v=p[2]; sub(/;.*/,"",v);
           if (v ~ /^0x/) v=h2d(v); print c"."p[1]" "v }' "$1" | sort; }
  bad=$(join -a1 <(fields "$committed") <(fields "$generated") | awk 'NF!=3 || $2!=$3')
  if [ -n "$bad" ]; then echo "committed R.java ids differ from aapt's:" >&2; echo "$bad" >&2; exit 1; fi
  echo "committed R.java: all $(fields "$committed" | wc -l) ids match aapt's assignment"
  rm -f "$generated"
fi
cp -r "$RGEN"/. "$RSRC"/

# 4. Robolectric: binary resources via test_config.properties (what AGP's
#    unitTests.includeAndroidResources writes)
mkdir -p "$OUT/test-classes/com/android/tools" "$OUT/merged-assets"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$OUT/merged-assets/"  # app assets (fonts)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$OUT/merged-assets
android_custom_package=$APP_PKG
PROPS

# 5. AAR classes onto the class path (main AARs -> target/classes, test AARs -> target/test-classes)
unpack() { # $1 aar root, $2 dest
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$j" ] || continue
    rc=0; unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || rc=$?
    unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true  # Kotlin top-level functions
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $j failed ($rc)" >&2; exit 1; }  # 11: no META-INF
  done
}
unpack "$AARS" "$OUT/classes"
unpack "$TAARS" "$OUT/test-classes"

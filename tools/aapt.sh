#!/usr/bin/env bash
# Explodes the AARs copied to target/aar, unpacks their classes into target/classes, and runs aapt
# once for R (the app, the framework and every AAR with resources) and the resource apk.
# Arguments: aar dir, R source dir, classes dir, resource apk.
set -e
aar=$1; r=$2; out=$3; apk=$4
mkdir -p "$aar/x" "$r" "$out"
res=(); pkgs=(com.cyvanix.framework)
for f in "$aar"/*.aar; do
  d=$aar/x/$(basename "$f" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$out/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$r" -F "$apk"

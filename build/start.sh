#!/usr/bin/env bash
# The start: builds the project, then runs the program under Robolectric through the example
# (src/test/java/com/sy/southeast/asia/GameExample.java), which starts the game-server stand-in,
# starts the launcher activity and plays Unity's part. The game's calls come from the file named
# as the first argument, or else from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
calls=""
[ $# -gt 0 ] && calls=$(realpath "$1")
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath </dev/null >&2
java -Drobolectric.usePreinstrumentedJars=false -Dcalls="$calls" \
  -cp "target/test-classes:target/classes:target/aar-classes:target/aar-test-classes:$(cat target/test.classpath)" \
  org.junit.runner.JUnitCore com.sy.southeast.asia.GameExample

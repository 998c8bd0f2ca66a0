#!/usr/bin/env bash
# Starts the game stand-in with the mod, as the Fabric loader starts a client.
# Usage: ./run.sh [-Dname=value ...]   (JVM options, e.g. -Dmsclient.preload=DIR); GAME_DIR sets the game folder (run/).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java "$@" -cp "target/classes:$(cat target/classpath.txt)" net.fabricmc.loader.impl.Launcher --gameDir "${GAME_DIR:-run}"

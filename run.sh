#!/usr/bin/env bash
# Starts the stand-in servers, then the program: Robolectric creates MyApp and the launcher's activity on a
# 1280x720 landscape screen; a picture of each screen it reaches is kept in target/screens/.
set -e
cd "$(dirname "$0")"
bash stubs/start.sh
trap 'kill $(cat target/servers.pid) 2>/dev/null || true' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
ls -1 target/screens/*.png

#!/usr/bin/env bash
# Starts the stub server, then the app's launcher activity under Robolectric, walking through its
# screens as a user would; each screen is saved as a PNG under target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
mkdir -p target
PORT=3000 node stubs/server/server.js > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=LauncherRun -Dsurefire.failIfNoSpecifiedTests=false
ls target/screens

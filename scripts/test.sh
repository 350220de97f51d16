#!/usr/bin/env bash
# Builds the app and runs its tests; the call tests start the stub server themselves.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
mvn -B -ntp test

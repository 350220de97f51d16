#!/usr/bin/env bash
# Installs what a fresh machine lacks: Debian's aapt and framework resources, and the stub server's packages.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v node >/dev/null; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res $(command -v node >/dev/null || echo nodejs npm) >/dev/null
fi
[ -d stubs/server/node_modules ] || npm ci --prefix stubs/server --no-audit --no-fund

#!/usr/bin/env bash
# Builds the plug-in and runs its tests under a virtual X server (the tests open SWT widgets).
set -euo pipefail
cd "$(dirname "$0")"
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
xvfb-run -a -s "-screen 0 1400x900x24" mvn -B test "$@"

#!/usr/bin/env bash
# Runs the example host on a script: bash example/run.sh example/sdk-init.txt
# (starts the server stand-in, runs ExampleHost under Robolectric, stops the server); a script's
# obb file is found from the current folder.
set -u
[ $# -eq 1 ] || { echo "usage: bash example/run.sh <script>" >&2; exit 2; }
script=$(realpath "$1")
here=$PWD
cd "$(dirname "$0")/.."
bash stubs/server/run.sh || exit 1
mvn -q test -Dtest=ExampleHost -Dscript="$script" -Dcwd="$here" -Dsurefire.failIfNoSpecifiedTests=false
rc=$?
bash stubs/server/run.sh stop
exit $rc

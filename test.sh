#!/usr/bin/env bash
# The test command: starts the server stand-in, runs `mvn -q test`, stops the server; exits with mvn's code.
cd "$(dirname "$0")"
bash stubs/server/run.sh || exit 1
mvn -q test
rc=$?
bash stubs/server/run.sh stop
exit $rc

#!/usr/bin/env bash
# The test command: starts the server stand-in, runs `mvn -B test`, stops the server; exits with mvn's code.
cd "$(dirname "$0")"
bash stubs/server/run.sh || exit 1
mvn -B test
rc=$?
bash stubs/server/run.sh stop
exit $rc

#!/usr/bin/env bash
# Starts the SDK's server stand-in (stubs/server) on https://127.0.0.1:443 in the background and
# waits until it answers; `run.sh stop` stops it. Log: target/stub-server.log.
cd "$(dirname "$0")/../.." || exit 1
pidfile=target/stub-server.pid
if [ "${1:-}" = stop ]; then
	[ -f $pidfile ] && kill "$(cat $pidfile)" 2>/dev/null
	rm -f $pidfile
	exit 0
fi
mkdir -p target
if [ -f $pidfile ] && kill -0 "$(cat $pidfile)" 2>/dev/null; then
	echo "stub server already runs (pid $(cat $pidfile))"
	exit 0
fi
[ -f target/stub-keystore.jks ] || keytool -genkeypair -alias stub -keyalg RSA -dname CN=localhost \
	-ext SAN=ip:127.0.0.1,dns:localhost -keystore target/stub-keystore.jks -storepass changeit \
	-keypass changeit -validity 3650 >/dev/null 2>&1 || { echo "keytool failed" >&2; exit 1; }
rm -rf target/server-classes
javac -nowarn -d target/server-classes stubs/server/*.java || exit 1
java -cp target/server-classes server.StubServer >target/stub-server.log 2>&1 &
echo $! >$pidfile
for i in $(seq 50); do
	if curl -skf https://127.0.0.1/_requests >/dev/null; then
		echo "stub server runs (pid $(cat $pidfile))"
		exit 0
	fi
	kill -0 "$(cat $pidfile)" 2>/dev/null || break
	sleep 0.2
done
echo "stub server did not start; see target/stub-server.log" >&2
cat target/stub-server.log >&2
rm -f $pidfile
exit 1

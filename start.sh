#!/usr/bin/env bash
# Starts the program: builds it, starts the stand-in server on 127.0.0.1, then the MIDlet in
# MicroEmulator's window with the 240x320 device, its HTTP and HTTPS going through the stand-in.
# The server stops when the emulator exits. PORT picks the server's port (default 8765); its HTTPS
# (CONNECT) front listens on PORT+1, with the certificate in the trust store below.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests package
port=${PORT:-8765}
truststore=$PWD/target/stand-in-tls/truststore.p12
java -cp target/classes stub.server.StandInServer "$port" &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 300); do
	(exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
	sleep 0.1
done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
	-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort="$((port + 1))" \
	-Djavax.net.ssl.trustStore="$truststore" -Djavax.net.ssl.trustStorePassword=stand-in \
	-cp target/emulator/microemulator.jar:target/emulator/microemu-device-large.jar \
	org.microemu.app.Main -d org/microemu/device/large/device.xml \
	--appclasspath target/blackjack-1.0.0.jar --propertiesjad target/blackjack-1.0.0.jad \
	eu.weldaria.games.Game

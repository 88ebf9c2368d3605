#!/usr/bin/env bash
# Starts the API stand-in on 127.0.0.1 and opens MicroEmulator's window on the MIDlet's JAD.
# Under xvfb-run on a machine with no display. PORT sets the stand-in's port (default 8088); its
# https proxy is on PORT+1.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8088}
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
CP=target/test-classes:$(cat target/cp.txt)
java -cp "$CP" stub.ApiStub "$PORT" stubs/api/data.json &
STUB=$!
trap 'kill $STUB' EXIT
java -cp "$CP" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
     -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=$((PORT + 1)) \
     -Djavax.net.ssl.trustStore=stubs/api/stub.p12 -Djavax.net.ssl.trustStorePassword=stubpass \
     -Dcamera.picture=stubs/camera/picture.png -Dmemorycard.root=stubs/files/card \
     devices.MemoryCard org.microemu.app.Main target/app.jad

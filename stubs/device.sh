#!/usr/bin/env bash
# Device stand-in: plays a power product (and with --can the Lawicel CANUSB adapter) on a pty pair.
# PAMTool opens /dev/ttyPAM0; the stand-in opens /dev/ttySIM0. Runs until stopped.
# Usage: stubs/device.sh NIPA [FW] [--can | --shell]    (build target/pamtool.jar first)
set -u
cd "$(dirname "$0")/.."
TOOL=ttyPAM0
DEV=ttySIM0
socat pty,raw,echo=0,link=/dev/$TOOL pty,raw,echo=0,link=/dev/$DEV &
SOCAT=$!
cleanup() { kill "$JAVA" "$SOCAT" 2>/dev/null; wait "$SOCAT" 2>/dev/null; rm -f /dev/$TOOL /dev/$DEV; }
trap cleanup EXIT INT TERM
for _ in $(seq 50); do [ -e /dev/$DEV ] && break; sleep 0.1; done
java -cp target/pamtool.jar com.selravik.stubs.DeviceStandIn $DEV $TOOL "$@" &
JAVA=$!
wait "$JAVA"

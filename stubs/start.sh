#!/usr/bin/env bash
# Starts the stand-in servers (stubs/servers.py) in the background and waits until they listen.
cd "$(dirname "$0")/.." && mkdir -p target
[ -f target/servers.pid ] && kill "$(cat target/servers.pid)" 2>/dev/null && sleep 1
python3 stubs/servers.py > target/servers.log 2>&1 &
echo $! > target/servers.pid
for i in $(seq 50); do grep -q ready target/servers.log 2>/dev/null && exit 0; sleep 0.2; done
echo "stand-in servers did not start:"; cat target/servers.log; exit 1

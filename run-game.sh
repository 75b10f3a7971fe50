#!/usr/bin/env bash
# Builds the project, starts the stand-in servers on loopback and the game in a 600x1000 window
# (under Xvfb when no DISPLAY is set; GAME_DISPLAY picks the display number, default 77).
# Stop: Ctrl+C in this terminal, closing the game window, or `kill <pid of this script>`;
# the servers and Xvfb started here stop with it.
set -e
cd "$(dirname "$0")"
B=target-run
mvn -B -q -DbuildDir=$B -DskipTests compile dependency:build-classpath \
    -Dmdep.includeScope=runtime -Dmdep.outputFile=$B/cp.txt
CP=$B/classes:$(cat $B/cp.txt)

pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT INT TERM
if [ -z "$DISPLAY" ]; then
    command -v Xvfb >/dev/null || apt-get install -y xvfb
    export DISPLAY=:${GAME_DISPLAY:-77}
    Xvfb "$DISPLAY" -screen 0 600x1000x24 -nolisten tcp & pids+=($!)
    sleep 1
fi

# Stand-in servers on their default loopback ports (matchable 8765, events 8766); log in $B/servers.txt
java -Djavax.net.ssl.keyStore=$B/analytics-tls.p12 -Djavax.net.ssl.keyStorePassword=standin \
    -cp "$CP" standin.server.StandInServers > $B/servers.txt 2>&1 & pids+=($!)
sleep 2
java -Dmatchable.url=http://127.0.0.1:8765 -Dmatchable.queue=$B/matchable-queue.txt \
    -Dkapi.events.url=http://127.0.0.1:8766/events \
    -cp "$CP" com.tordarel.game.mania.pro.DesktopLauncher & pids+=($!)
echo "game running (script pid $$); stop: Ctrl+C or kill $$"
wait $!

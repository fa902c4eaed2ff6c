#!/bin/bash
# Builds Koguja and runs every test: installs missing tools, starts the local database
# (db/setup.sh) and, without a display, a virtual one (Xvfb), then runs mvn verify.
set -u
cd "$(dirname "$0")"
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo

pkgs=()
command -v mvn >/dev/null || pkgs+=(maven)
command -v javac >/dev/null || pkgs+=(openjdk-17-jdk-headless)
command -v Xvfb >/dev/null || pkgs+=(xvfb libgtk-3-0)
if [ ${#pkgs[@]} -gt 0 ]; then
	export DEBIAN_FRONTEND=noninteractive
	$SUDO apt-get update && $SUDO apt-get install -y "${pkgs[@]}" || exit 1
fi

DB_STARTED= XVFB_PID=
cleanup() {
	[ -n "$XVFB_PID" ] && kill "$XVFB_PID" 2>/dev/null
	[ -n "$DB_STARTED" ] && db/setup.sh stop
}
trap cleanup EXIT

pg_isready -q -h 127.0.0.1 -p 54321 2>/dev/null || DB_STARTED=1
db/setup.sh reload || exit 1

if [ -z "${DISPLAY:-}" ]; then
	Xvfb :99 -nolisten tcp >/dev/null 2>&1 &
	XVFB_PID=$!
	export DISPLAY=:99
fi

mvn -B verify
exit $?

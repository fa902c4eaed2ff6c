#!/bin/bash
# Starts the local database when it is not running, builds the program when its jar is missing, then runs it.
set -e
cd "$(dirname "$0")"
pg_isready -q -h 127.0.0.1 -p 54321 || db/setup.sh start
[ -f 001_app/target/koguja.jar ] || mvn -B -q install -DskipTests
exec java -jar 001_app/target/koguja.jar "$@"

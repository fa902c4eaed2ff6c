#!/bin/bash
# Local PostgreSQL 15 cluster for Koguja: db/setup.sh [start|reload|stop]
# start: create (if missing) and start the cluster on 127.0.0.1:54321 with SSL, create and load eelkprod
#        if missing, create the first login koguja/koguja. reload: drop eelkprod and load it again.
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PGBIN=/usr/lib/postgresql/15/bin
PGDATA="${KOGUJA_PGDATA:-/var/tmp/koguja-pg}"
PORT=54321
export PGCLIENTENCODING=UTF8

as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
sql() { "$PGBIN/psql" -X -q -v ON_ERROR_STOP=1 -h "$PGDATA" -p $PORT -U postgres "$@"; }
running() { [ -s "$PGDATA/PG_VERSION" ] && as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; }

install_pg() {
	[ -x "$PGBIN/postgres" ] && return
	export DEBIAN_FRONTEND=noninteractive
	apt-get update && apt-get install -y postgresql-15
}

init_cluster() {
	[ -s "$PGDATA/PG_VERSION" ] && return
	mkdir -p "$PGDATA"
	[ "$(id -u)" = 0 ] && chown postgres: "$PGDATA"
	chmod 700 "$PGDATA"
	as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 --locale=C.UTF-8 >/dev/null
	as_pg openssl req -x509 -nodes -newkey rsa:2048 -days 3650 -subj /CN=localhost \
		-keyout "$PGDATA/server.key" -out "$PGDATA/server.crt" 2>/dev/null
	as_pg chmod 600 "$PGDATA/server.key"
	as_pg tee -a "$PGDATA/postgresql.conf" >/dev/null <<EOF
listen_addresses = '127.0.0.1'
port = $PORT
unix_socket_directories = '$PGDATA'
ssl = on
ssl_cert_file = 'server.crt'
ssl_key_file = 'server.key'
EOF
	as_pg tee "$PGDATA/pg_hba.conf" >/dev/null <<EOF
local all postgres trust
hostssl all all 127.0.0.1/32 scram-sha-256
EOF
}

start() {
	install_pg
	init_cluster
	running || as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$PGDATA/server.log" -w start >/dev/null
	for _ in $(seq 30); do "$PGBIN/pg_isready" -q -h 127.0.0.1 -p $PORT && break; sleep 1; done
}

load() {
	if [ -z "$(sql -d postgres -tAc "select 1 from pg_database where datname = 'eelkprod'")" ]; then
		sql -d postgres -c "create database eelkprod"
		for f in "$DIR"/*.sql; do sql -d eelkprod -f "$f"; done
	fi
	sql -d eelkprod <<'EOF'
do $$ begin
	if not exists (select 1 from users where username = 'koguja') then
		perform set_user_cong(create_user(1, null, 'koguja', true, 'koguja'), 1, 2);
	end if;
end $$;
EOF
}

case "${1:-start}" in
	start) start; load ;;
	reload) start; sql -d postgres -c "drop database if exists eelkprod with (force)"; load ;;
	stop) running && as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null; true ;;
	*) echo "usage: $0 [start|reload|stop]" >&2; exit 2 ;;
esac

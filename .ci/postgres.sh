#!/usr/bin/env bash
# Test host: PostgreSQL from Debian's packages on 127.0.0.1:${PGPORT:-55432}, database and user
# "quavivo" (trust on the loopback only). Idempotent: installs, initializes and starts only what is
# missing. The cluster lives in ${PGDATA_DIR:-/tmp/quavivo-pg}; as root it runs as user postgres.
set -euo pipefail
PORT="${PGPORT:-55432}"
DATA="${PGDATA_DIR:-/tmp/quavivo-pg}"
BIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1 || true)"
if [ -z "$BIN" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
  BIN="$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)"
fi
as_owner() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
if ! "$BIN/pg_isready" -q -h 127.0.0.1 -p "$PORT"; then
  if [ ! -f "$DATA/PG_VERSION" ]; then
    mkdir -p "$DATA"
    [ "$(id -u)" = 0 ] && chown postgres "$DATA"
    as_owner "$BIN/initdb" -D "$DATA" -U postgres -A trust -E UTF8 >/dev/null
  fi
  as_owner "$BIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -w -o "-h 127.0.0.1 -p $PORT -k $DATA" start >/dev/null
fi
PSQL=("$BIN/psql" -q -h 127.0.0.1 -p "$PORT" -U postgres -d postgres -tA)
[ "$("${PSQL[@]}" -c "SELECT 1 FROM pg_roles WHERE rolname='quavivo'")" = 1 ] \
  || "${PSQL[@]}" -c "CREATE ROLE quavivo LOGIN PASSWORD 'quavivo'"
[ "$("${PSQL[@]}" -c "SELECT 1 FROM pg_database WHERE datname='quavivo'")" = 1 ] \
  || "${PSQL[@]}" -c "CREATE DATABASE quavivo OWNER quavivo"
echo "PostgreSQL ready on 127.0.0.1:$PORT"

#!/usr/bin/env bash
# Instala PostgreSQL 15 si falta, lo arranca en localhost:5432 y crea el rol usuario_ventas
# y la base ventas con el esquema y los datos iniciales. Se puede ejecutar varias veces.
set -eu
PGBIN=/usr/lib/postgresql/15/bin
DATOS=/var/lib/postgresql/ventas
SQL="$(cd "$(dirname "$0")/.." && pwd)/src/main/resources/ventas.sql"

if [ ! -x "$PGBIN/pg_ctl" ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql-15
    pg_ctlcluster 15 main stop 2>/dev/null || true
fi
if ! "$PGBIN/pg_isready" -q -h localhost -p 5432; then
    if [ ! -s "$DATOS/PG_VERSION" ]; then
        install -d -o postgres -g postgres "$DATOS"
        runuser -u postgres -- "$PGBIN/initdb" -D "$DATOS" -U postgres --auth=trust -E UTF8 >/dev/null
    fi
    runuser -u postgres -- "$PGBIN/pg_ctl" -D "$DATOS" -l "$DATOS/postgresql.log" -w \
        -o "-p 5432 -c listen_addresses=localhost -k /tmp" start
fi

psql="psql -h localhost -p 5432 -U postgres -v ON_ERROR_STOP=1 -qtA"
if [ -z "$($psql -c "select 1 from pg_roles where rolname = 'usuario_ventas'")" ]; then
    $psql -c "create role usuario_ventas login"
fi
if [ -z "$($psql -c "select 1 from pg_database where datname = 'ventas'")" ]; then
    $psql -c "create database ventas owner usuario_ventas encoding 'UTF8' template template0"
    psql -h localhost -p 5432 -U usuario_ventas -d ventas -v ON_ERROR_STOP=1 -q -f "$SQL"
fi

#!/usr/bin/env bash
# Creates the PostgreSQL role and database that stand in for the product's Informix database,
# then loads db/schema.sql and stubs/informix.sql. Run as root on the machine of PostgreSQL.
# DB_NAME, DB_USER and DB_PASSWORD default to sisdia. An existing database is dropped first.
set -euo pipefail
cd "$(dirname "$0")/.."
db=${DB_NAME:-sisdia}; user=${DB_USER:-sisdia}; pass=${DB_PASSWORD:-sisdia}
psql_su() { su postgres -c "psql -v ON_ERROR_STOP=1 -q $*"; }
psql_su "-c \"drop database if exists $db\""
psql_su "-tc \"select 1 from pg_roles where rolname = '$user'\"" | grep -q 1 \
  || psql_su "-c \"create role $user login password '$pass'\""
psql_su "-c \"create database $db owner $user\""
su postgres -c "psql -v ON_ERROR_STOP=1 -q -d $db" < stubs/informix.sql
PGPASSWORD=$pass psql -v ON_ERROR_STOP=1 -q -h localhost -U "$user" -d "$db" -f db/schema.sql

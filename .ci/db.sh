#!/usr/bin/env bash
# Installs (if missing) and starts PostgreSQL and MariaDB on loopback for the JDBC tests.
# Source it: it exports EPBS_TEST_DB_HOST, EPBS_TEST_PG_PORT, EPBS_TEST_MYSQL_PORT, EPBS_TEST_DB_USER,
# EPBS_TEST_DB_PASSWORD and EPBS_TEST_DB_NAME, which the tests read.
export EPBS_TEST_DB_HOST=127.0.0.1 EPBS_TEST_PG_PORT=${EPBS_TEST_PG_PORT:-55432} EPBS_TEST_MYSQL_PORT=${EPBS_TEST_MYSQL_PORT:-53306}
export EPBS_TEST_DB_USER=epbs EPBS_TEST_DB_PASSWORD=epbs EPBS_TEST_DB_NAME=epbs
need=()
ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1 || need+=(postgresql)
command -v mariadbd >/dev/null 2>&1 || command -v mysqld >/dev/null 2>&1 || need+=(mariadb-server)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq >/dev/null && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
base=/tmp/epbs-testdb
mkdir -p $base; chmod 1777 $base
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
if ! su postgres -c "$pgbin/pg_isready -h $EPBS_TEST_DB_HOST -p $EPBS_TEST_PG_PORT -q"; then
  rm -rf $base/pg; mkdir -p $base/pg; chown postgres $base/pg
  su postgres -c "$pgbin/initdb -D $base/pg -A trust -U postgres" >/dev/null
  su postgres -c "$pgbin/pg_ctl -D $base/pg -l $base/pg/server.log -w -o '-h $EPBS_TEST_DB_HOST -p $EPBS_TEST_PG_PORT -k /tmp' start" >/dev/null
  psql -h $EPBS_TEST_DB_HOST -p $EPBS_TEST_PG_PORT -U postgres -qc "create user $EPBS_TEST_DB_USER password '$EPBS_TEST_DB_PASSWORD'" \
    -c "create database $EPBS_TEST_DB_NAME owner $EPBS_TEST_DB_USER" >/dev/null
fi
mysqld=$(command -v mariadbd || command -v mysqld)
if ! mysqladmin -h $EPBS_TEST_DB_HOST -P $EPBS_TEST_MYSQL_PORT -u root ping >/dev/null 2>&1; then
  rm -rf $base/my; mkdir -p $base/my; chown mysql $base/my 2>/dev/null || true
  mariadb-install-db --datadir=$base/my --user=mysql --auth-root-authentication-method=normal >/dev/null 2>&1
  $mysqld --datadir=$base/my --user=mysql --bind-address=$EPBS_TEST_DB_HOST --port=$EPBS_TEST_MYSQL_PORT \
    --socket=$base/my.sock --pid-file=$base/my.pid >$base/my.log 2>&1 &
  for i in $(seq 60); do mysqladmin -h $EPBS_TEST_DB_HOST -P $EPBS_TEST_MYSQL_PORT -u root ping >/dev/null 2>&1 && break; sleep 1; done
  mysql -h $EPBS_TEST_DB_HOST -P $EPBS_TEST_MYSQL_PORT -u root -e "create database if not exists $EPBS_TEST_DB_NAME;
    create user if not exists '$EPBS_TEST_DB_USER'@'localhost' identified by '$EPBS_TEST_DB_PASSWORD';
    grant all on $EPBS_TEST_DB_NAME.* to '$EPBS_TEST_DB_USER'@'localhost'; flush privileges;"
fi

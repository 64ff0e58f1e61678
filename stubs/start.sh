#!/bin/bash
# Starts the venue server stand-in: MariaDB with fresh schema and seed data, then the Java HTTP server on localhost:80 (and the closing listener on 443).
set -e
DIR="$(cd "$(dirname "$0")" && pwd)"
PORT="${STANDIN_PORT:-80}"
PIDFILE=/tmp/picadas-standin.pid
LOG=/tmp/picadas-standin.log
export PATH="$PATH:/usr/sbin:/sbin"

if ! command -v mysqld >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
    setsid nohup mysqld_safe --user=mysql >/tmp/picadas-mysqld.log 2>&1 </dev/null &
    for i in $(seq 60); do
        mysqladmin ping >/dev/null 2>&1 && break
        sleep 1
    done
    mysqladmin ping >/dev/null 2>&1 || { echo "MariaDB did not start"; tail -20 /tmp/picadas-mysqld.log; exit 1; }
fi

mariadb -uroot -e "CREATE USER IF NOT EXISTS 'picadas'@'localhost' IDENTIFIED BY 'picadas';
CREATE USER IF NOT EXISTS 'picadas'@'127.0.0.1' IDENTIFIED BY 'picadas';
GRANT ALL PRIVILEGES ON *.* TO 'picadas'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'picadas'@'127.0.0.1';
FLUSH PRIVILEGES;"
mariadb -uroot < "$DIR/sql/schema.sql"
mariadb -uroot < "$DIR/sql/seed.sql"

if [ -f "$PIDFILE" ]; then
    OLD="$(cat "$PIDFILE")"
    if kill -0 "$OLD" 2>/dev/null; then
        kill "$OLD" 2>/dev/null || true
        for i in $(seq 20); do kill -0 "$OLD" 2>/dev/null || break; sleep 0.5; done
    fi
    rm -f "$PIDFILE"
fi

mvn -q -B -f "$DIR/pom.xml" package >/tmp/picadas-standin-build.log 2>&1 || { cat /tmp/picadas-standin-build.log; exit 1; }
setsid nohup java -Dstandin.img="$DIR/img" -cp "$DIR/target/classes:$DIR/target/dependency/*" standin.StandIn >"$LOG" 2>&1 </dev/null &
echo $! > "$PIDFILE"

for i in $(seq 60); do
    if curl -s -o /dev/null "http://127.0.0.1:$PORT/"; then
        echo "stand-in up on http://localhost:$PORT (pid $(cat "$PIDFILE"), log $LOG)"
        exit 0
    fi
    kill -0 "$(cat "$PIDFILE")" 2>/dev/null || break
    sleep 1
done
echo "stand-in did not start"
tail -20 "$LOG"
exit 1

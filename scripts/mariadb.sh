#!/bin/bash
# Installs MariaDB from Debian's packages when it is missing, starts it when it is not running,
# and creates the database and user that src/main/resources/settings.properties names. Run as root.
set -e
if ! command -v mysqld_safe >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb -e 'select 1' >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	setsid mysqld_safe </dev/null >/dev/null 2>&1 &
	for i in $(seq 60); do
		mariadb -e 'select 1' >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS jdvn;
	CREATE USER IF NOT EXISTS 'jdvn'@'localhost' IDENTIFIED BY 'jdvn';
	GRANT ALL ON jdvn.* TO 'jdvn'@'localhost';"

#!/usr/bin/env bash
# Creates the program's database (cms), the tests' database (cms_test) and their user, as application.yml names them.
set -euo pipefail
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS cms DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS cms_test DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'cms'@'localhost' IDENTIFIED BY 'cms';
GRANT ALL ON cms.* TO 'cms'@'localhost';
GRANT ALL ON cms_test.* TO 'cms'@'localhost';
FLUSH PRIVILEGES;
SQL

#!/usr/bin/env bash
# Creates the program's database (cms), the tests' databases (cms_test, and cms_old_test for the upgrade test's old
# database) and their user, as application.yml names them.
set -euo pipefail
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS cms DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS cms_test DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS cms_old_test DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'cms'@'localhost' IDENTIFIED BY 'cms';
GRANT ALL ON cms.* TO 'cms'@'localhost';
GRANT ALL ON cms_test.* TO 'cms'@'localhost';
GRANT ALL ON cms_old_test.* TO 'cms'@'localhost';
FLUSH PRIVILEGES;
SQL

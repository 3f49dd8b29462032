/*
 * Opens MySQL JDBC connections and wraps plain statement calls: a query hands back an open result
 * set for the caller to read and close, an update returns its count, and the getters read one
 * column of the current row by name.
 */
package com.quanovio.cms.utils.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractDatabaseUtil {

    private static final Logger logger = LogManager.getLogger(AbstractDatabaseUtil.class);

    /**
     * The driver class is loaded by name first, so a missing MySQL driver fails here with
     * ClassNotFoundException; the password is left out of the log line.
     */
    public static Connection getConnection(String url, String userName, String password) throws ClassNotFoundException, SQLException {
        Class.forName("com.mysql.jdbc.Driver");
        logger.info("url: " + url + ",userName: " + userName);
        return DriverManager.getConnection(url, userName, password);
    }

    public static ResultSet doSelect(Connection connection, String sql) throws SQLException {
        Statement statement = connection.createStatement();
        // The statement closes with the result set it hands back, not before it is read.
        statement.closeOnCompletion();
        return statement.executeQuery(sql);
    }

    /**
     * Returns executeUpdate's count, which is 0 for DDL such as CREATE TABLE; the statement is
     * closed on return.
     */
    public static int creatTable(Connection connection, String sql) throws SQLException {
        try (Statement statement = connection.createStatement();) {
            return statement.executeUpdate(sql);
        }
    }

    //根据列名获取对应的值

    public static String getString(ResultSet rs, String columnName) throws SQLException {
        return rs.getString(columnName);
    }

    public static long getLong(ResultSet rs, String columnName) throws SQLException {
        // Like getInteger and getBoolean, a SQL NULL comes back as 0 or false, not null; only
        // getString returns null for it.
        return rs.getLong(columnName);
    }

    public static int getInteger(ResultSet rs, String columnName) throws SQLException {
        return rs.getInt(columnName);
    }

    public static boolean getBoolean(ResultSet rs, String columnName) throws SQLException {
        return rs.getBoolean(columnName);
    }

}

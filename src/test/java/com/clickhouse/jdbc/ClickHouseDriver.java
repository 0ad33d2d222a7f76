package com.clickhouse.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Test-only stand-in of the ClickHouse JDBC driver, which the library names by class
 * (KDClickHouseDataSource): no ClickHouse server runs here, so a "jdbc:clickhouse:" URL is served
 * by the MariaDB test server through the MySQL driver, which reads the same URL options.
 */
public class ClickHouseDriver implements Driver {

    private static final String PREFIX = "jdbc:clickhouse:";

    static {
        try {
            DriverManager.registerDriver(new ClickHouseDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final Driver mysql;

    public ClickHouseDriver() throws SQLException {
        mysql = new com.mysql.cj.jdbc.Driver();
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? mysql.connect("jdbc:mysql:" + url.substring(PREFIX.length()), info) : null;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 0;
    }

    @Override
    public int getMinorVersion() {
        return 1;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger(ClickHouseDriver.class.getName());
    }
}

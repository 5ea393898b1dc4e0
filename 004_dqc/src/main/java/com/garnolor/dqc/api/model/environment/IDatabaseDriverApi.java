/*
 * JDBC driver definition: a name, classpath entries and the driver class name, plus getDriver,
 * which returns a java.sql.Driver and may throw SQLException.
 */
package com.garnolor.dqc.api.model.environment;

import java.sql.Driver;
import java.sql.SQLException;

/**
 * JDBC driver specification.
 */
public interface IDatabaseDriverApi {

    long apiId = 320L;

    String getName();

    String[] getClassPath();

    String getDriverClassName();

    Driver getDriver() throws SQLException;
}

/*
 * JDBC DataSource that also exposes its connection settings as a string map. The DRIVER_CLASS to
 * PASSWORD constants are string keys for the driver, URL and credential settings.
 */
package com.garnolor.dqc.api.model.environment;

import java.util.Map;

import javax.sql.DataSource;

/**
 * JDBC DataSource specification.
 */
public interface IDataSourceApi extends DataSource {

    long apiId = 302L;

    String DRIVER_CLASS = "driverClass";
    String DRIVER_NAME = "driverName";
    String URL = "url";
    String USER = "user";
    String PASSWORD = "password";

    Map<String, String> getConnectionParameters();
}

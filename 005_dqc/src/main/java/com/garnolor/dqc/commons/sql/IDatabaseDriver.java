/*
 * Exposes a JDBC Driver together with its configuration and driver class name.
 */
package com.garnolor.dqc.commons.sql;

import java.sql.Driver;

public interface IDatabaseDriver {

    public Driver getDriver() throws DatabaseDriverException;

    public DatabaseDriverConfiguration getConfiguration();

    public String getDriverClassName();

}

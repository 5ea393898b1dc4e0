/*
 * Presents an API-side database driver as a core IDatabaseDriver, forwarding driver and class-name
 * requests to the delegate.
 */
package com.garnolor.dqc.api.internal.proxy;

import com.garnolor.dqc.api.model.environment.IDatabaseDriverApi;
import com.garnolor.dqc.commons.sql.DatabaseDriverConfiguration;
import com.garnolor.dqc.commons.sql.DatabaseDriverException;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;

import java.sql.Driver;
import java.sql.SQLException;

/**
 * API service (IDatabaseDriverApi) provided database driver, this class acts as an adaptor to IDatabaseDriver.
 */
public class ApiProvidedDatabaseDriver implements IDatabaseDriver {
    private final IDatabaseDriverApi delegate;
    private DatabaseDriverConfiguration configuration;

    /**
     * Constructor.
     *
     * @param delegate an underlying IDatabaseDriverApi.
     */
    public ApiProvidedDatabaseDriver(IDatabaseDriverApi delegate) {
        this.delegate = delegate;
    }

    @Override
    public Driver getDriver() throws DatabaseDriverException {
        try {
            return delegate.getDriver();
        } catch (SQLException e) {
            // A SQLException from the delegate is rewrapped, so callers deal only with
            // DatabaseDriverException.
            throw new DatabaseDriverException(e);
        }
    }

    @Override
    public DatabaseDriverConfiguration getConfiguration() {
        // Built from the delegate's name, class name and class path on the first call and then
        // cached, so later changes on the delegate are not seen here.
        if (configuration == null) {
            configuration = new DatabaseDriverConfiguration(delegate.getName(),
                    delegate.getDriverClassName(), delegate.getClassPath());
        }
        return configuration;
    }

    @Override
    public String getDriverClassName() {
        // Read from the delegate on every call, unlike the cached configuration.
        return delegate.getDriverClassName();
    }

}

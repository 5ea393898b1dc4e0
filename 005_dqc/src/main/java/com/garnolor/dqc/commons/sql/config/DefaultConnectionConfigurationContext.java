/*
 * Holds a datasource configuration and a database driver as a fixed pair that connection
 * configurers can query. Both are stored as given, with no null checks. The configuration must be
 * non-null, because the inherited property lookups call its getParams and getSecretParams.
 */
package com.garnolor.dqc.commons.sql.config;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;

/**
 * Default implementation of {@link IConnectionConfigurationContext}
 */
public class DefaultConnectionConfigurationContext implements IConnectionConfigurationContext {

    private final DataSourceConfiguration configuration;
    private final IDatabaseDriver driver;

    public DefaultConnectionConfigurationContext(DataSourceConfiguration configuration, IDatabaseDriver driver) {
        this.configuration = configuration;
        this.driver = driver;
    }

    @Override
    public DataSourceConfiguration getDataSourceConfiguration() {
        return this.configuration;
    }

    @Override
    public IDatabaseDriver getDatabaseDriver() {
        return this.driver;
    }
}

package com.garnolor.dqc.commons.sql.config;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;

/**
 * Information about context in which a JDBC connection is configured. The same connection configurers should behave
 * differently based on their context.
 *
 */
public interface IConnectionConfigurationContext {

    /**
     * @return datasource configuration in which the connection is being configured
     */
    DataSourceConfiguration getDataSourceConfiguration();

    /**
     * @return driver used to create the connection
     */
    IDatabaseDriver getDatabaseDriver();

    /**
     * Returns the requested property from the datasource configuration of context
     *
     * @param name property name
     * @return property value or {@code null} if the property is not present in the datasource config in the context
     */
    default String getDataSourceConfigurationProperty(String name) {
        // Assumes a non-null configuration whose params and secret params maps are never null.
        DataSourceConfiguration configuration = this.getDataSourceConfiguration();
        // Plain params win over secret params when both hold the name. A value that is not a
        // String throws ClassCastException.
        String value = configuration.getParams().get(name);
        if (value == null) {
            // Secret params are checked only when the plain params yield null for the name.
            value = configuration.getSecretParams().get(name);
        }
        return value;
    }

    /**
     * Returns true if given property is present in the datasource configuration of context
     *
     * @param name property name
     * @return true if the property is present in the context
     */
    default boolean hasDataSourceConfigurationProperty(String name) {
        // A property explicitly set to null counts as absent.
        return this.getDataSourceConfigurationProperty(name) != null;
    }
}

package com.garnolor.dqc.commons.sql.util;

import com.garnolor.dqc.commons.environment.IEnvironmentSupport;
import com.garnolor.dqc.commons.sql.IDataSource;

/**
 * {@link IEnvironmentSupport} of data sources
 *
 */
public interface IDatabaseSupport extends IEnvironmentSupport {
    /**
     * 
     * Getter. Gets data source names associated with this support.
     *
     * @return all registered names of data sources
     */
    String[] getRegisteredDataSourceNames();

    /**
     * 
     * Getter. Gets {@link IDataSource} associated with this support
     *
     * @return all registered data sources
     */
    IDataSource[] getRegisteredDataSources();

    /**
     * 
     * Get data source registered with support by name.
     * 
     * @param name
     *        to search with
     * @return IDataSource
     */
    IDataSource getDataSourceByName(String name);

    /**
     * 
     * Getter.
     *
     * @return registry for associating datasource configuration and driver.
     */
    IDatabaseDriverRegistry getDriverRegistry();

    /**
     * Releases resources held by this support.
     */
    void dispose();

    /**
     * Default refresh method, which throws {@link UnsupportedOperationException}.
     */
    default void refresh() {
        // Supports that can reload their data sources must override this; the default throws to
        // show it is unsupported.
        throw new UnsupportedOperationException("Cannot refresh database support " + getClass().getName());
    }

    /**
     * Default addListener method, which does not do anything.
     */
    default void addListener(IDataSourceListener listener) {
        // Do nothing
    }

    /**
     * Listener for {@link IDatabaseSupport}
     *
     */
    interface IDataSourceListener {
        /**
         * Method for adding some work on updating data source.
         */
        void dataSourcesChange();
    }
}

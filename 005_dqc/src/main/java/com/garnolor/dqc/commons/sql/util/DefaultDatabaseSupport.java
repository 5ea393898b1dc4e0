package com.garnolor.dqc.commons.sql.util;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.DataSourceImpl;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;
import com.garnolor.dqc.internal.commons.sql.AtcDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link IDatabaseSupport}.
 *
 */
public class DefaultDatabaseSupport extends BaseDatabaseSupport {
    /**
     * Map holding datasources. {@link IDataSource} to their String name identificators.
     */
    protected final Map<String, IDataSource> dataSources = new HashMap<>();

    /**
     * Constructor.
     */
    public DefaultDatabaseSupport() {
        this(new DefaultDatabaseDriverRegistry());
    }

    /**
     * Constructor with setting registry to {@link BaseDatabaseSupport}.
     * 
     * @param driverRegistry to be set.
     */
    public DefaultDatabaseSupport(IDatabaseDriverRegistry driverRegistry) {
        super(driverRegistry);
    }

    /**
     * Make and register datasource from given input
     * 
     * @param name to register with
     * @param dataSourceConfig to create dataSource from
     */
    public void registerDS(String name, DataSourceConfiguration dataSourceConfig) {
        // Can throw IllegalStateException for an unknown driver name before anything is stored.
        IDatabaseDriver driver = getDriverRegistry().getDriverForDataSourceConfig(dataSourceConfig);
        IDataSource dataSource = DataSourceImpl.create(new AtcDataSource(dataSourceConfig, driver), dataSourceConfig, driver);
        // A name that is already registered is replaced without warning.
        dataSources.put(name, dataSource);
    }

    @Override
    public IDataSource getDataSourceByName(String name) {
        return dataSources.get(name);
    }

    @Override
    public String[] getRegisteredDataSourceNames() {
        return dataSources.keySet().toArray(new String[dataSources.size()]);
    }

    @Override
    public IDataSource[] getRegisteredDataSources() {
        return dataSources.values().toArray(new IDataSource[dataSources.size()]);
    }
}

/*
 * Manages named, pooled database connections. Each name is stored twice: dataSources holds the
 * wrapper built by DataSourceImpl.create, which is what lookups return, and poolingDataSources
 * holds the raw pool used for statistics and disposal. The registerDS overloads that take a
 * configuration look up a driver in the registry, build a PoolingDataSource and reject names
 * already in use. All overloads end in registerDS(name, ds), which fills both maps.
 */
package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.sql.util.BaseDatabaseSupport;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseDriverRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseDriverRegistry;
import com.garnolor.dqc.commons.sql.util.PoolingDataSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Databázový manažér spravující databázové spojeni pres connection poly
 */
public class PooledDatabaseSupport extends BaseDatabaseSupport implements IDatabasePoolStatisticsProvider {

    /**
     * Uses HashMap with no synchronization here, so the name order in the arrays returned below is
     * unspecified.
     */
    protected final Map<String, IDataSource> dataSources = new HashMap<>();
    protected final Map<String, PoolingDataSource> poolingDataSources = new HashMap<>();

    private final ILogger logger;

    public PooledDatabaseSupport(ILogger logger) {
        this(logger, new DefaultDatabaseDriverRegistry());
    }

    public PooledDatabaseSupport(ILogger logger, IDatabaseDriverRegistry driverRegistry) {
        super(driverRegistry);
        this.logger = logger;
    }

    @Override
    public IDataSource getDataSourceByName(String name) {
        return dataSources.get(name);
    }

    @Override
    public String[] getRegisteredDataSourceNames() {
        return dataSources.keySet().toArray(new String[0]);
    }

    @Override
    public IDataSource[] getRegisteredDataSources() {
        return dataSources.values().toArray(new IDataSource[0]);
    }

    @Override
    public void dispose() {
        // Disposes every pool but leaves both maps filled, so names can still be looked up
        // afterwards.
        Collection<PoolingDataSource> sources = poolingDataSources.values();
        for (PoolingDataSource ds : sources) {
            ds.dispose();
        }
    }

    /**
     * Removes the name from both maps; an unknown name does nothing.
     */
    public void dispose(String poolName) {
        dataSources.remove(poolName);
        PoolingDataSource pds = poolingDataSources.remove(poolName);
        if (pds != null) {
            pds.dispose();
        }
    }

    @Override
    public String[] getConnectionNames() {
        // Connection names for the statistics provider are the same as the registered data source
        // names.
        return getRegisteredDataSourceNames();
    }

    @Override
    public DatabasePoolStatistics getStatistics(String itemName) {
        PoolingDataSource ds = poolingDataSources.get(itemName);
        // Returns null for a name that is not registered.
        return ds == null ? null : new DatabasePoolStatistics(itemName, ds);
    }

    @Override
    public DatabasePoolStatistics[] getStatistics() {
        // The array is sized from the map, so each registered pool gets exactly one entry.
        DatabasePoolStatistics[] ps = new DatabasePoolStatistics[poolingDataSources.size()];
        int i = 0;
        for (Map.Entry<String, PoolingDataSource> me : poolingDataSources.entrySet()) {
            ps[i++] = new DatabasePoolStatistics(me.getKey(), me.getValue());
        }
        return ps;
    }

    public PoolingDataSource registerDS(
        String name,
        String driverClass,
        String url,
        String user,
        String password,
        Map<String, String> parameters,
        Integer minSize,
        Integer maxAge,
        Integer maxIdleSize,
        String validationQuery) {
        // The driver name argument is passed as null, and the pool settings are handed on
        // separately.
        DataSourceConfiguration dsc = new DataSourceConfiguration(name, driverClass, null, url, user, password, parameters);
        return registerDS(name, dsc, minSize, maxAge, maxIdleSize, validationQuery);
    }

    public PoolingDataSource registerDS(String name, DataSourceConfiguration dsConfig, Integer minSize, Integer maxAge,
        Integer maxIdleSize, String validationQuery) {
        // The duplicate check is made before the pool is created, so a clash does not build and
        // then discard a pool.
        if (poolingDataSources.containsKey(name)) {
            throw new IllegalStateException("data source '" + name + "' already registered");
        }
        IDatabaseDriver driver = getDriverRegistry().getDriverForDataSourceConfig(dsConfig);
        PoolingDataSource ds = new PoolingDataSource(driver, dsConfig, minSize, maxAge, maxIdleSize, logger, validationQuery);
        return registerDS(name, ds);
    }

    public PoolingDataSource registerDS(String name, PoolingDataSourceConfiguration dsConfig) {
        if (poolingDataSources.containsKey(name)) {
            throw new IllegalStateException("data source '" + name + "' already registered");
        }
        IDatabaseDriver driver = getDriverRegistry().getDriverForDataSourceConfig(dsConfig);
        PoolingDataSource ds = new PoolingDataSource(driver, dsConfig, logger);

        return registerDS(name, ds);
    }

    /**
     * Has no duplicate check of its own: a name already present is replaced in both maps, and the
     * old pool is not disposed.
     */
    public PoolingDataSource registerDS(String name, PoolingDataSource ds) {
        dataSources.put(name, DataSourceImpl.create(ds, ds.getSourceConfiguration(), ds.getDatabaseDriver()));
        poolingDataSources.put(name, ds);
        return ds;
    }
}

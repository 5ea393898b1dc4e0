/*
 * Keeps a registry of database drivers and pooled data sources in step with two configuration
 * suppliers, re-reading both when constructed and on each refresh. doRefresh compares the supplied
 * configurations with the maps. New entries are created, changed ones get a fresh
 * PoolingDataSource swapped into their existing DynamicDataSource, and entries that are no longer
 * supplied are disposed. A disposed pool that still has running connections stays under a renamed
 * key until its pool listener calls removeAsync. Refresh and the public reads are synchronized on
 * this instance, and listeners get dataSourcesChange after a refresh that changed something or
 * after a delayed removal.
 */
package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.resourcepool.IResourcesPool;
import com.garnolor.dqc.commons.sql.util.IDatabaseDriverRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.sql.util.PoolingDataSource;
import com.garnolor.dqc.internal.commons.sql.AtcConnection;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;

public class DynamicDatabaseSupport implements IDatabaseSupport, IDatabaseDriverRegistry, IDatabasePoolStatisticsProvider {

    private final Supplier<Collection<DatabaseDriverConfiguration>> driverConfigSupp;
    private final Supplier<Collection<PoolingDataSourceConfiguration>> sourceConfigSupp;
    private final ILogger logger;

    /**
     * Drivers keyed by configured driver name, or by driver class for data sources that name no
     * driver; only doRefresh and dispose change it.
     */
    private final Map<String, IDatabaseDriver> driverMap = new HashMap<>();
    /**
     * Cache used only by getDriverForDataSourceConfig, with one driver per class name created on
     * first request; doRefresh never touches it.
     */
    private final Map<String, IDatabaseDriver> driverByClassMap = new HashMap<>();
    /**
     * Keyed by data source name, or by a renamed key for disposed pools that still hold
     * connections; being a TreeMap, names and statistics come out sorted.
     */
    private final Map<String, DataSourceInfo> dataSourceMap = new TreeMap<>();

    private final ListenerCollection<IDataSourceListener> listeners = new ListenerCollection<IDataSourceListener>(IDataSourceListener.class);

    public DynamicDatabaseSupport(Supplier<Collection<DatabaseDriverConfiguration>> driverConfigSupp, Supplier<Collection<PoolingDataSourceConfiguration>> sourceConfigSupp, ILogger logger) {
        this.driverConfigSupp = driverConfigSupp;
        this.sourceConfigSupp = sourceConfigSupp;
        this.logger = logger;
        // No listener can be registered yet, so the initial load fires no event and its result is
        // ignored.
        doRefresh();
    }


    @Override
    public synchronized void refresh() {
        if (doRefresh()) {
            listeners.getProxy().dataSourcesChange();
        }
    }

    /**
     * Returns true when any driver or data source was added, replaced or removed. Each supplier is
     * called twice, and the driver pass runs first so the source pass can look drivers up in
     * driverMap. changedDrivers lets a source be rebuilt even when its own configuration is
     * unchanged.
     */
    private boolean doRefresh() {
        boolean change = false;
        Set<String> changedDrivers = new HashSet<>();
        Set<String> removed = new HashSet<>();
        removed.addAll(driverMap.keySet());
        for (DatabaseDriverConfiguration driverConfig : driverConfigSupp.get()) {
            String key = driverConfig.getDriverName();
            // removed starts with every known driver name, and each name the supplier still
            // reports is taken out, so whatever is left afterwards has disappeared from the
            // configuration.
            if (removed.remove(key)) {
                IDatabaseDriver driver = driverMap.get(key);
                if (!driverConfig.equals(driver.getConfiguration())) {
                    changedDrivers.add(key);
                    driverMap.put(key, new DatabaseDriver(driverConfig));
                    change = true;
                }
            } else {
                driverMap.put(key, new DatabaseDriver(driverConfig));
                change = true;
            }
        }
        for (PoolingDataSourceConfiguration sourceConfig : sourceConfigSupp.get()) {
            if (sourceConfig.getDriverName() == null) {
                String driverClass = sourceConfig.getDriverClass();
                // A class that is already known, either kept from the last pass or added in this
                // one, is left as is; only unseen classes get a new class-only driver.
                if (!removed.remove(driverClass) && !driverMap.containsKey(driverClass)) {
                    driverMap.put(driverClass, new DatabaseDriver(driverClass));
                    change = true;
                }
            }
        }
        for (String key : removed) {
            driverMap.remove(key);
            change = true;
        }
        removed.clear();
        for (Map.Entry<String, DataSourceInfo> e : dataSourceMap.entrySet()) {
            // Renamed entries stay until their pool reports back.
            if (e.getKey().equals(e.getValue().config.getName())) {
                removed.add(e.getKey());
            }
        }
        // replace
        for (PoolingDataSourceConfiguration sourceConfig : sourceConfigSupp.get()) {
            String key = sourceConfig.getName();
            String driverName = sourceConfig.getDriverName();
            if (driverName == null) {
                driverName = sourceConfig.getDriverClass();
            }
            // Only entries whose key equals their config name are in removed, so a renamed
            // leftover such as "db(outdated)" is never matched or replaced here.
            if (removed.remove(key)) {
                DataSourceInfo info = dataSourceMap.get(key);
                // Example: source "db" on driver "pg" is rebuilt if its own configuration differs
                // or if "pg" got a new configuration in the driver pass above.
                if (!sourceConfig.equals(info.config) || changedDrivers.contains(driverName)) {
                    IDatabaseDriver driver = driverMap.get(driverName);
                    PoolingDataSource pds = new PoolingDataSource(driver, sourceConfig, logger);
                    // The DynamicDataSource already handed out stays in the map; replaceDelegate
                    // gives it the new delegate and returns the old one, which is wrapped afresh
                    // so a lingering outdated entry can still expose it.
                    IDataSource oldDs = info.dataSource.replaceDelegate(DataSourceImpl.create(pds, sourceConfig, driver));
                    dataSourceMap.put(key, new DataSourceInfo(sourceConfig, info.dataSource, pds, new DatabasePoolStatistics(key, pds)));
                    // The new entry is stored under key before disposal, so the renamed key chosen
                    // for a still-busy old pool can never overwrite it.
                    disposeSource(key, info, new DynamicDataSource(oldDs));
                    change = true;
                }
            } else {
                IDatabaseDriver driver = driverMap.get(driverName);
                PoolingDataSource pds = new PoolingDataSource(driver, sourceConfig, logger);
                DynamicDataSource dds = new DynamicDataSource(DataSourceImpl.create(pds, sourceConfig, driver));
                dataSourceMap.put(key, new DataSourceInfo(sourceConfig, dds, pds, new DatabasePoolStatistics(key, pds)));
                change = true;
            }
        }
        // finally remove
        for (String key : removed) {
            disposeSource(key, dataSourceMap.remove(key), null);
            change = true;
        }
        return change;
    }

    /**
     * dds is null for a removed source and non-null for a replaced one; that picks the rename
     * reason and which data source the lingering entry exposes. The pool is disposed in either
     * case, busy or not.
     */
    private void disposeSource(String key, DataSourceInfo info, DynamicDataSource dds) {
        PoolingDataSource pds = info.pds;
        IResourcesPool<AtcConnection> pool = pds.getPool();
        if (pool != null && pool.getRunningSize() > 0) {
            // some connections leaked, register to be removed ...
            String renamedKey = renameSource(key, dds == null ? "removed" : "outdated");
            DataSourceInfo oldInfo = new DataSourceInfo(info.config, dds == null ? info.dataSource : dds, pds, new DatabasePoolStatistics(renamedKey, pds));
            dataSourceMap.put(renamedKey, oldInfo);
            pool.addListener(() -> removeAsync(renamedKey));
        }
        pds.dispose();
    }

    /**
     * Finds a free key by appending the reason and then a counter. For "db" and "removed" it tries
     * "db(removed)", then "db(removed-1)", "db(removed-2)" and so on until one is unused.
     */
    private String renameSource(String key, String reason) {
        int i = 0;
        String key2;
        do {
            key2 = key + "(" + reason + (i == 0 ? ")" : ("-" + i + ")"));
            i++;
        } while (dataSourceMap.containsKey(key2));
        return key2;
    }

    /**
     * Runs from the pool listener registered in disposeSource rather than inside refresh, so it
     * takes the lock itself and fires its own change event.
     */
    protected synchronized void removeAsync(String key) {
        dataSourceMap.remove(key);
        listeners.getProxy().dataSourcesChange();
    }

    @Override
    public synchronized String[] getRegisteredDataSourceNames() {
        // Includes renamed entries such as "db(outdated)", in sorted order.
        return dataSourceMap.keySet().toArray(new String[dataSourceMap.size()]);
    }

    @Override
    public synchronized IDataSource[] getRegisteredDataSources() {
        IDataSource[] out = new IDataSource[dataSourceMap.size()];
        int i = 0;
        for (DataSourceInfo dsi : dataSourceMap.values()) {
            out[i++] = dsi.dataSource;
        }
        return out;
    }

    @Override
    public synchronized IDataSource getDataSourceByName(String name) {
        // For an unknown name the map returns null, so the dereference throws
        // NullPointerException; getStatistics returns null instead.
        return dataSourceMap.get(name).dataSource;
    }

    @Override
    public IDatabaseDriverRegistry getDriverRegistry() {
        return this;
    }

    @Override
    public synchronized void dispose() {
        for (DataSourceInfo info : dataSourceMap.values()) {
            info.pds.dispose();
        }
        driverMap.clear();
        dataSourceMap.clear();
    }

    @Override
    public void addListener(IDataSourceListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public synchronized IDatabaseDriver getDriverForDataSourceConfig(DataSourceConfiguration dataSourceConfig) {
        String driverName = dataSourceConfig.getDriverName();
        if (driverName != null) {
            return getDriverByName(driverName);
        }
        String driverClass = dataSourceConfig.getDriverClass();
        IDatabaseDriver out = driverByClassMap.get(driverClass);
        if (out == null) {
            driverByClassMap.put(driverClass, out = new DatabaseDriver(driverClass));
        }
        return out;
    }

    @Override
    public synchronized String[] getRegisteredDriverNames() {
        // Taken from HashMap keys, so the order is unspecified.
        return driverMap.keySet().toArray(new String[driverMap.size()]);
    }

    @Override
    public synchronized IDatabaseDriver[] getRegisteredDrivers() {
        return driverMap.values().toArray(new IDatabaseDriver[driverMap.size()]);
    }

    @Override
    public synchronized IDatabaseDriver getDriverByName(String name) {
        return driverMap.get(name);
    }

    @Override
    public String[] getConnectionNames() {
        return getRegisteredDataSourceNames();
    }

    @Override
    public synchronized DatabasePoolStatistics getStatistics(String name) {
        DataSourceInfo dsi = dataSourceMap.get(name);
        return dsi == null ? null : dsi.statistics;
    }

    @Override
    public synchronized DatabasePoolStatistics[] getStatistics() {
        DatabasePoolStatistics[] out = new DatabasePoolStatistics[dataSourceMap.size()];
        int i = 0;
        for (DataSourceInfo dsi : dataSourceMap.values()) {
            out[i++] = dsi.statistics;
        }
        return out;
    }

    /**
     * Ties together a map entry's configuration, the DynamicDataSource handed to callers, its pool
     * and its statistics. For a renamed entry config.getName() differs from the map key, which is
     * how doRefresh tells the two kinds apart.
     */
    private static class DataSourceInfo {

        protected final PoolingDataSourceConfiguration config;
        protected final DynamicDataSource dataSource;
        protected final PoolingDataSource pds;
        protected final DatabasePoolStatistics statistics;

        protected DataSourceInfo(PoolingDataSourceConfiguration config, DynamicDataSource dataSource, PoolingDataSource pds, DatabasePoolStatistics statistics) {
            this.config = config;
            this.dataSource = dataSource;
            this.pds = pds;
            this.statistics = statistics;
        }

    }

}

package com.garnolor.dqc.commons.sql.util;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.DatabaseDriver;
import com.garnolor.dqc.commons.sql.DatabaseDriverConfiguration;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link IDatabaseDriverRegistry}
 *
 */
public class DefaultDatabaseDriverRegistry implements IDatabaseDriverRegistry {
    /**
     * Driver name to driver map.
     */
    private final Map<String, IDatabaseDriver> driverNameToDriver = new HashMap<>();
    /**
     * Driver class name to driver map.
     */
    private final Map<String, IDatabaseDriver> driverClassNameToDriver = new HashMap<>();

    /**
     * Register given drivers in {@link #driverNameToDriver}
     * 
     * @param configs to be registered.
     */
    public void registerDrivers(DatabaseDriverConfiguration[] configs) {
        if (configs == null) {
            return;
        }
        for (DatabaseDriverConfiguration config : configs) {
            registerDriver(config);
        }
    }

    /**
     * Register given driver in {@link #driverNameToDriver}
     * 
     * @param config to be registered.
     * @return created instance of the driver.
     */
    public IDatabaseDriver registerDriver(DatabaseDriverConfiguration config) {
        String driverName = config.getDriverName();
        // A name can be registered only once; a repeat throws instead of replacing the existing
        // driver.
        if (getDriverByName(driverName) != null) {
            throw new IllegalStateException(MessageFormat.format("Database driver ''{0}'' already registered.", driverName));
        }

        // Only driverNameToDriver receives the driver, so lookups by class name never find a
        // driver registered by name.
        IDatabaseDriver driver = new DatabaseDriver(config);
        driverNameToDriver.put(driverName, driver);
        return driver;
    }

    @Override
    public IDatabaseDriver getDriverForDataSourceConfig(DataSourceConfiguration config) {
        //try get driver by name when name is set
        String driverName = config.getDriverName();
        // Once a name is set, the class name is ignored, and an unknown name fails instead of
        // falling back to the class.
        if (driverName != null) {
            IDatabaseDriver driver = getDriverByName(driverName);
            if (driver == null) {
                throw new IllegalStateException(MessageFormat.format("Database driver ''{0}'' is not registered.", driverName));
            }
            return driver;
        }

        // try get driver by driver class name
        String driverClassName = config.getDriverClass();
        // Drivers found by class name are created on first use and cached, so every configuration
        // with that class shares one instance.
        IDatabaseDriver driver = driverClassNameToDriver.get(driverClassName);
        if (driver == null) {
            driver = new DatabaseDriver(driverClassName);
            driverClassNameToDriver.put(driverClassName, driver);
        }
        return driver;
    }

    @Override
    public String[] getRegisteredDriverNames() {
        return driverNameToDriver.keySet().toArray(new String[driverNameToDriver.size()]);
    }

    @Override
    public IDatabaseDriver[] getRegisteredDrivers() {
        return driverNameToDriver.values().toArray(new IDatabaseDriver[driverNameToDriver.size()]);
    }

    @Override
    public IDatabaseDriver getDriverByName(String name) {
        return driverNameToDriver.get(name);
    }
}

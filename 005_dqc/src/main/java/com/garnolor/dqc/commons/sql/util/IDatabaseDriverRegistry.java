package com.garnolor.dqc.commons.sql.util;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;

/**
 *  Registry holding all {@link IDatabaseDriver}s, which can be obtained for {@link DataSourceConfiguration}s.
 *
 */
public interface IDatabaseDriverRegistry {
    /**
     * 
     * Getter. Gets driver related to given {@link DataSourceConfiguration}. Connection will be tried from config. Registry works as follows:
     * 
     * <ul>
     * <li>If driver is set in the {@link DataSourceConfiguration#driverName}, the names is searched in registry and instance of {@link IDatabaseDriver} is returned if possible.
     * If no instance is available, the exception is thrown.</li>
     * <li>If driverName is not set, searches for {@link DataSourceConfiguration#driverClass}. If found, the instance of {@link IDatabaseDriver} is returned. If not found,
     * the instance is created and returned. (Register on the fly)</li>
     * </ul>
     * 
     *
     * @param config to be found
     * @return instance of {@link IDatabaseDriver}
     * @throws IllegalStateException driver is not registered and {@link DataSourceConfiguration#driverName} set on the given configuration
     */
    IDatabaseDriver getDriverForDataSourceConfig(DataSourceConfiguration config);

    /**
     * 
     * Getter. Gets available driver object names.
     *
     * @return registered driver names
     */
    String[] getRegisteredDriverNames();

    /**
     * 
     * Getter. Gets all driver objects.
     *
     * @return registered driver objects
     */
    IDatabaseDriver[] getRegisteredDrivers();

    /**
     * 
     * Getter. Gets registered driver by its name.
     * 
     * @param driverName
     *        name under which the driver is registered.
     * @return instance of driver or null
     */
    IDatabaseDriver getDriverByName(String driverName);
}

package com.garnolor.dqc.api.model.environment;

/**
 * Support for databases.
 */
public interface IDatabaseSupportApi {

    long apiId = 301L;

    /**
     * Returns data source with given name. Returns null if there is no such data source.
     *
     * @param name name of data source
     * @return data source
     */
    IDataSourceApi getDataSourceByName(String name);

    /**
     * Returns database driver with given name. Returns null if there is no such database driver.
     *
     * @param name name of database driver
     * @return database driver
     */
    IDatabaseDriverApi getDatabaseDriver(String name);


    /**
     * Names accepted by getDataSourceByName.
     */
    String[] getRegisteredDataSourceNames();
}

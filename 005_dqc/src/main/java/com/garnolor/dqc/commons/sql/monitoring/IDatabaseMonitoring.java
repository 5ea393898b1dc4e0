package com.garnolor.dqc.commons.sql.monitoring;

/**
 *  Database monitoring interface. Implementation of this can gather various database monitoring information such as all executed commands and their timing,
 *  number of executions, pool usage and so on.
 *
 */
public interface IDatabaseMonitoring {
    /**
     * Start of DB monitoring.
     */
    public void startMonitoring();

    /**
     * Stop of DB monitoring.
     */
    public void stopMonitoring();

    /**
     * 
     * Checks if monitoring is started.
     *
     * @return true if monitoring is started, false otherwise.
     */
    public boolean isMonitoring();

    /**
     * 
     * Getter. Getter of array of datasource statistics holded by monitoring.
     *
     * @return array of datasource statistics.
     */
    public DataSourceStatistics[] getStatistics();

    /**
     * 
     * Getter. Getter for {@link DataSourceStatistics} of the given name.
     * 
     * @param name to be searched for
     * @return Found {@link DataSourceStatistics} or null if no datasource of given name exist.
     */
    public DataSourceStatistics getStatistics(String name);

    /**
     * Reset the datasource statistics.
     */
    public void resetStatistics();
}

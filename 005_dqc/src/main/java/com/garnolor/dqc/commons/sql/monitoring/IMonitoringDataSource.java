package com.garnolor.dqc.commons.sql.monitoring;

import com.garnolor.dqc.commons.sql.IDataSource;

/**
 * Data source with monitoring capabilities
 *
 */
public interface IMonitoringDataSource extends IDataSource {
    /**
     * 
     * Getter for database monitoring.
     *
     * @return currently monitored {@link DataSourceStatistics}
     */
    public DataSourceStatistics getStatistics();

    /**
     * Reset stored stats.
     */
    public void resetStatistics();
}

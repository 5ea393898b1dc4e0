/*
 * Exposes connection-pool names and statistics by forwarding each call to the provider given at
 * construction, with no other state of its own.
 */
package com.garnolor.dqc.model.internal.modelimpl.config;

import com.garnolor.dqc.commons.sql.DatabasePoolStatistics;
import com.garnolor.dqc.commons.sql.IDatabasePoolStatisticsProvider;

public class DatabasePoolInfo implements IDatabasePoolInfo {
    
    /**
     * Set once in the constructor; each query forwards its result from here unchanged.
     */
    private final IDatabasePoolStatisticsProvider pooledDbSupport;
    
    
    public DatabasePoolInfo(IDatabasePoolStatisticsProvider pooledDbSupport) {
        this.pooledDbSupport = pooledDbSupport;
    }

    @Override
    public String[] getConnectionNames() {
        return pooledDbSupport.getConnectionNames();
    }
    
    @Override
    public DatabasePoolStatistics[] getDbPoolStatistics() {
        return pooledDbSupport.getStatistics();
    }
    
    @Override
    public DatabasePoolStatistics getDbPoolStatistic(String connectionName) {
        return pooledDbSupport.getStatistics(connectionName);
    }

}

/*
 * Read-only view of database connection pools: their names, statistics for all of them, and
 * statistics for one named connection.
 */
package com.garnolor.dqc.model.internal.modelimpl.config;

import com.garnolor.dqc.commons.sql.DatabasePoolStatistics;

public interface IDatabasePoolInfo {
    
    String[] getConnectionNames();



    DatabasePoolStatistics[] getDbPoolStatistics ();

    DatabasePoolStatistics getDbPoolStatistic(String connectionName);



}

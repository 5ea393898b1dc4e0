/*
 * Lists connection pool names and gives pool statistics either by name or for all pools.
 */
package com.garnolor.dqc.commons.sql;

public interface IDatabasePoolStatisticsProvider {

    public String[] getConnectionNames();

    public DatabasePoolStatistics getStatistics(String connName);

    public DatabasePoolStatistics[] getStatistics();

}

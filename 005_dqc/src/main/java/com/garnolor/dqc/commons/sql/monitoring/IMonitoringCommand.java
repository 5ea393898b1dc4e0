package com.garnolor.dqc.commons.sql.monitoring;

/**
 *  Interface for holder of JDBC statement declaration and it`s execution state.
 *
 */
public interface IMonitoringCommand {
    /**
     * SQL text used as the key that merges statistics of identical statements.
     */
    String getSql();

    long getExecStart();

    boolean isExecuting();
}

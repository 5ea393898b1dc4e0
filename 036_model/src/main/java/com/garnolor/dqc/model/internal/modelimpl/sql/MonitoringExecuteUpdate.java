/*
 * Holds the live state of one executeUpdate(String) call made through MonitoringConnection. The
 * connection marks it started, sets its start time only when monitoring is on, and marks it
 * stopped when the call ends. getExecStart returns 0 when no start time was set.
 */
package com.garnolor.dqc.model.internal.modelimpl.sql;

import com.garnolor.dqc.commons.sql.monitoring.IMonitoringCommand;

/**
 * Represents an {@link com.garnolor.dqc.commons.sql.IConnection#executeUpdate(String)} monitoring command.
 */
class MonitoringExecuteUpdate implements IMonitoringCommand {
    private final String sql;

    private boolean executing;

    private long execStart;

    public MonitoringExecuteUpdate(String sql) {
        this.sql = sql;
    }

    void started() {
        this.executing = true;
    }

    void setExecStart(long execStart) {
        this.execStart = execStart;
    }

    void stopped() {
        this.executing = false;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public long getExecStart() {
        return execStart;
    }

    @Override
    public boolean isExecuting() {
        return executing;
    }
}

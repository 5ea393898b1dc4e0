/*
 * Wraps one commit or rollback on a connection as a monitoring command. It counts as executing
 * from construction until the commit or rollback returns or fails. When monitoring is on, its
 * duration is recorded in the shared statistics under the text "commit" or "rollback", with zero
 * statements and zero updated rows.
 */
package com.garnolor.dqc.model.internal.modelimpl.sql;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;
import com.garnolor.dqc.commons.sql.monitoring.IMonitoringCommand;

import java.sql.SQLException;

/**
 * Command representing a commit or rollback of a transaction.
 */
public class EndTransactionCommand implements IMonitoringCommand {
    private final boolean commit;
    private final IConnection delegate;
    private final DataSourceStatistics statistics;
    private volatile boolean executing;
    private volatile long execStart;

    public EndTransactionCommand(IConnection delegate, boolean commit, DataSourceStatistics statistics) {
        this.commit = commit;
        this.delegate = delegate;
        this.statistics = statistics;
        // executing starts true because MonitoringConnection registers the command before execute
        // runs. execStart stays 0 if monitoring was off at construction.
        this.executing = true;
        if (statistics.isMonitoring()) {
            this.execStart = System.currentTimeMillis();
        }
    }

    @Override
    public String getSql() {
        return commit ? "commit" : "rollback";
    }

    @Override
    public long getExecStart() {
        return execStart;
    }

    @Override
    public boolean isExecuting() {
        return executing;
    }

    public void execute() throws SQLException {
        if (statistics.isMonitoring()) {
            long start = System.currentTimeMillis();
            try {
                endTransaction();
            } finally {
                // Recorded in finally, so a failed commit or rollback is timed too. The duration
                // starts from this call's own start, not from execStart.
                statistics.recordExec(getSql(), 0, 0, start);
            }
        } else {
            endTransaction();
        }
    }

    private void endTransaction() throws SQLException {
        try {
            if (commit) {
                delegate.commitTransaction();
            } else {
                delegate.rollbackTransaction();
            }
        } finally {
            // Cleared in finally, so a failing commit or rollback no longer shows as executing.
            executing = false;
        }
    }
}

/*
 * Wraps a connection so that each statement it prepares, calls or compiles is returned as a
 * monitoring wrapper registered with the shared statistics. Direct updates, commits and rollbacks
 * are tracked as short-lived commands. Each wrapper goes to commandCreated right after it is
 * built. Statements report commandClosed from their own close, while executeUpdate,
 * commitTransaction and rollbackTransaction create, run and unregister their command within one
 * call.
 */
package com.garnolor.dqc.model.internal.modelimpl.sql;

import com.garnolor.dqc.commons.sql.DelegatingConnection;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlStatement;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

public class MonitoringConnection extends DelegatingConnection {

    private final DataSourceStatistics statistics;

    public MonitoringConnection(IConnection delegate, DataSourceStatistics statistics) {
        super(delegate);
        this.statistics = statistics;
    }

    @Override
    public void close() throws SQLException {
        super.close();
    }

    @Override
    public void safeClose() {
        super.safeClose();
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // The SQL text goes to the wrapper, which returns it from getSql and passes it to each
        // recordExec.
        PreparedStatement delegateStmt = delegate.prepareStatement(sql);
        MonitoringPreparedStatement stmt = new MonitoringPreparedStatement(delegateStmt, sql, statistics);
        statistics.commandCreated(stmt);
        return stmt;
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        CallableStatement delegateStmt = super.prepareCall(sql);
        MonitoringCallableStatement stmt = new MonitoringCallableStatement(delegateStmt, sql, statistics);
        statistics.commandCreated(stmt);
        return stmt;
    }

    @Override
    public ISqlStatement createSqlStatement(String sql) throws SQLException, SqlStatement.StatementCompilationException {
        // If compilation fails, the exception propagates before anything is registered.
        ISqlStatement delegateStmt = super.createSqlStatement(sql);
        MonitoringSqlStatement stmt = new MonitoringSqlStatement(delegateStmt, sql, statistics);
        statistics.commandCreated(stmt);
        return stmt;
    }

    @Override
    public ISqlStatement createSqlStatement(String sql, Collection<String> expectedParameters) throws SQLException, SqlStatement.StatementCompilationException {
        ISqlStatement delegateStmt = super.createSqlStatement(sql, expectedParameters);
        MonitoringSqlStatement stmt = new MonitoringSqlStatement(delegateStmt, sql, statistics);
        statistics.commandCreated(stmt);
        return stmt;
    }
    
    @Override
    public int executeUpdate(String sql) throws SQLException {
        // The command is registered and marked started before running. In finally it is stopped
        // and unregistered, so it is listed only while this call runs, whether it succeeds or
        // fails.
        MonitoringExecuteUpdate monitoredUpdate = new MonitoringExecuteUpdate(sql);
        statistics.commandCreated(monitoredUpdate);
        monitoredUpdate.started();
        try {
            if (statistics.isMonitoring()) {
                long execStart = System.currentTimeMillis();
                // The same start time goes to the command and to recordExec, so the live view and
                // the recorded duration agree.
                monitoredUpdate.setExecStart(execStart);
                int updated = 0;
                try {
                    updated = super.executeUpdate(sql);
                    return updated;
                } finally {
                    statistics.recordExec(sql, 1, updated, execStart);
                }
            } else {
                return super.executeUpdate(sql);
            }
        } finally {
            monitoredUpdate.stopped();
            statistics.commandClosed(monitoredUpdate);
        }
    }

    @Override
    public void commitTransaction() throws SQLException {
        // The command gets the wrapped delegate rather than this connection; calling this
        // connection's commitTransaction from inside the command would come straight back here.
        // Unregistering in finally keeps a failed commit from staying listed.
        EndTransactionCommand commit = new EndTransactionCommand(delegate, true, statistics);
        statistics.commandCreated(commit);
        try {
            commit.execute();
        } finally {
            statistics.commandClosed(commit);
        }
    }

    @Override
    public void rollbackTransaction() throws SQLException {
        // Same steps as commitTransaction with commit false, recorded as "rollback".
        EndTransactionCommand rollback = new EndTransactionCommand(delegate, false, statistics);
        statistics.commandCreated(rollback);
        try {
            rollback.execute();
        } finally {
            statistics.commandClosed(rollback);
        }
    }
}

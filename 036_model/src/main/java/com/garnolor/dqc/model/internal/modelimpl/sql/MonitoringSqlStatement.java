/*
 * Wraps an SQL statement so that each execution is reported to a shared DataSourceStatistics
 * object. Start and finish notifications are sent on every path, and while monitoring is on,
 * recordExec also gets the SQL text, batch size, affected row count and start time. The execute
 * methods mark the statement as executing, clear the cached update count, run the delegate and
 * record in finally blocks, so failed runs are recorded too. A query stays marked as executing
 * until the result set returned by wrapResultSet is closed. Update counts read while monitoring
 * are cached and handed back by the caller's next getUpdateCount instead of being read from the
 * delegate again.
 */
package com.garnolor.dqc.model.internal.modelimpl.sql;

import com.garnolor.dqc.commons.sql.decorator.ResultSetDecorator;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;
import com.garnolor.dqc.commons.sql.monitoring.IMonitoringCommand;
import com.garnolor.dqc.commons.util.sql.DelegatingSqlStatement;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MonitoringSqlStatement extends DelegatingSqlStatement implements IMonitoringCommand
{
    public MonitoringSqlStatement(ISqlStatement delegate, String sql, DataSourceStatistics statistics)
    {
        super(delegate);
        this.sql = sql;
        this.statistics = statistics;
    }

    /**
     * Counts rows added since the last clearBatch or monitored executeBatch; executeBatch reports
     * this count as the batch size.
     */
    @Override
    public void addBatch() throws SQLException
    {
        super.addBatch();
        ++batchSize;
    }

    @Override
    public void clearBatch() throws SQLException
    {
        super.clearBatch();
        batchSize = 0;
    }

    /**
     * A cached count is returned once and then reset to -1, so a second call goes to the delegate.
     * -1 means nothing is cached, the same value JDBC uses for no update count.
     */
    @Override
    public int getUpdateCount() throws SQLException
    {
        if (cachedUpdateCount >= 0) {
            int val = cachedUpdateCount;
            cachedUpdateCount = -1;
            return val;
        }
        return super.getUpdateCount();
    }

    /**
     * Always called right after cleanCachedResults, so getUpdateCount misses the cache and reads
     * the delegate; the value is then kept for the caller's next getUpdateCount.
     */
    private int cacheUpdateCount() throws SQLException {
        cachedUpdateCount = getUpdateCount();
        return cachedUpdateCount;
    }

    private void cleanCachedResults() {
        cachedUpdateCount = -1;
    }

    @Override
    public boolean execute() throws SQLException
    {
        // executionStarted comes before the try, so the executionFinished in the outer finally
        // pairs with it on both the monitored and the plain path.
        executing = true;
        statistics.executionStarted(this);
        cleanCachedResults();
        try {
            if (statistics.isMonitoring()) {
                execStart = System.currentTimeMillis();
                int updated = 0;
                try {
                    boolean res = super.execute();
                    if (!res) {
                        // Only a false result (no result set) carries an update count; Math.max
                        // turns a -1 into 0. Since recordExec sits in a finally block, a failing
                        // execute is still recorded, with 0 rows.
                        updated = Math.max(0, cacheUpdateCount());
                    }
                    return res;
                } finally {
                    statistics.recordExec(sql, 1, updated, execStart);
                }
            }
            return super.execute();
        } finally {
            executing = false;
            statistics.executionFinished(this);
        }
    }

    @Override
    public int executeUpdate() throws SQLException
    {
        executing = true;
        statistics.executionStarted(this);
        cleanCachedResults();
        try {
            if (statistics.isMonitoring()) {
                execStart = System.currentTimeMillis();
                int updated = 0;
                try {
                    updated = super.executeUpdate();
                    // Cached so that a following getUpdateCount returns this value without asking
                    // the delegate.
                    cachedUpdateCount = updated;
                    return updated;
                } finally {
                    statistics.recordExec(sql, 1, updated, execStart);
                }
            }
            return super.executeUpdate();
        } finally {
            executing = false;
            statistics.executionFinished(this);
        }
    }

    @Override
    public int[] executeBatch() throws SQLException
    {
        executing = true;
        statistics.executionStarted(this);
        cleanCachedResults();
        try {
            if (statistics.isMonitoring()) {
                execStart = System.currentTimeMillis();
                int updated = 0;
                try {
                    int[] updates = super.executeBatch();
                    // Only positive entries are summed, so negative markers such as
                    // Statement.SUCCESS_NO_INFO count as 0; for example [3, -2, 1] records 4 rows.
                    for (int u : updates) {
                        if (u > 0) {
                            updated += u;
                        }
                    }
                    return updates;
                } finally {
                    statistics.recordExec(sql, batchSize, updated, execStart);
                    // Reset in finally, so the next batch starts from zero even when executeBatch
                    // throws.
                    batchSize = 0;
                }
            }
            return super.executeBatch();
        } finally {
            executing = false;
            statistics.executionFinished(this);
        }
    }

    @Override
    public ResultSet executeQuery() throws SQLException
    {
        executing = true;
        statistics.executionStarted(this);
        boolean ok = false;
        cleanCachedResults();
        try {
            if (statistics.isMonitoring()) {
                execStart = System.currentTimeMillis();
                try {
                    ResultSet res = wrapResultSet(super.executeQuery());
                    ok = true;
                    return res;
                } finally {
                    statistics.recordExec(sql, 1, 0, execStart);
                }
            }
            ResultSet res = wrapResultSet(super.executeQuery());
            ok = true;
            return res;
        } finally {
            // After a successful query the statement stays marked as executing, and
            // executionFinished is sent later by the wrapped result set's close(); only a failed
            // query ends the execution here.
            if (!ok) {
                executing = false;
                statistics.executionFinished(this);
            }
        }
    }

    @Override
    public boolean getMoreResults() throws SQLException
    {
        cleanCachedResults();
        boolean res = super.getMoreResults();
        if (!res) {
            // When the next result is not a result set, its update count is cached and, if
            // positive, recorded with batch size 0 and start time 0.
            int updated = cacheUpdateCount();
            if (updated > 0) {
                statistics.recordExec(sql, 0, updated, 0);
            }
        }
        return res;
    }

    @Override
    public ResultSet getResultSet() throws SQLException
    {
        return wrapResultSet(super.getResultSet());
    }

    /**
     * Both wrappers end the execution when closed and reject getStatement; MonitoringResultSet is
     * used only while monitoring is on.
     */
    private ResultSet wrapResultSet(ResultSet rs) {
        if (rs == null) return null;
        if (statistics.isMonitoring()) {
            return new MonitoringResultSet(rs, sql, statistics) {
                @Override
                public void close() throws SQLException {
                    MonitoringSqlStatement.this.executing = false;
                    MonitoringSqlStatement.this.statistics.executionFinished(MonitoringSqlStatement.this);
                    super.close();
                }

                @Override
                public Statement getStatement() throws SQLException {
                    throw new IllegalStateException("getStatement() cannot be called on SqlStatement's ResultSet");
                }
            };
        }

        return new ResultSetDecorator(rs) {
            @Override
            public void close() throws SQLException {
                MonitoringSqlStatement.this.executing = false;
                MonitoringSqlStatement.this.statistics.executionFinished(MonitoringSqlStatement.this);
                super.close();
            }

            @Override
            public Statement getStatement() throws SQLException {
                throw new IllegalStateException("getStatement() cannot be called on SqlStatement's ResultSet");
            }
        };
    }

    /**
     * commandClosed runs in finally, so the statistics are notified even when closing the delegate
     * throws.
     */
    @Override
    public void close() throws SQLException
    {
        try {
            delegate.close();
        } finally {
            statistics.commandClosed(this);
        }
    }

    public String getSql()
    {
        return sql;
    }

    public long getExecStart()
    {
        return execStart;
    }

    public boolean isExecuting()
    {
        return executing;
    }

    @Override
    public String toString()
    {
        return sql;
    }

    private final String sql;
    private final DataSourceStatistics statistics;
    private long batchSize;
    private int cachedUpdateCount = -1;
    /**
     * volatile, so other threads that call getExecStart or isExecuting see the latest written
     * value.
     */
    private volatile long execStart;
    private volatile boolean executing;
}

/*
 * Wraps a JDBC prepared statement so that each parameterless execute variant is timed and reported
 * to the shared DataSourceStatistics with a statement count and an updated-row count. It also
 * keeps executing and execStart current for the live view of running commands. Update counts read
 * for the statistics are cached and handed out once by getUpdateCount, so the caller does not lose
 * them. Methods that take their own SQL string are rejected. MonitoringConnection registers the
 * wrapper on creation, and close unregisters it.
 */
package com.garnolor.dqc.model.internal.modelimpl.sql;

import com.garnolor.dqc.commons.sql.decorator.PreparedStatementDecorator;
import com.garnolor.dqc.commons.sql.decorator.ResultSetDecorator;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;
import com.garnolor.dqc.commons.sql.monitoring.IMonitoringCommand;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * PreparedStatement wrapper for monitoring purposes.
 */
public class MonitoringPreparedStatement extends PreparedStatementDecorator implements IMonitoringCommand {

    private static final String UNSUPPORTED_METHOD = "invalid usage: this method is not supported on prepared statement";
    private final String sql;
    private final DataSourceStatistics statistics;
    /**
     * Volatile, so isExecuting and getExecStart called from any thread see the values the
     * executing methods last wrote.
     */
    private volatile long execStart;
    private volatile boolean executing;
    /**
     * Counts rows added with addBatch since the last executeBatch or clearBatch. It is recorded as
     * the statement count of a batch.
     */
    private int batchSize;
    /**
     * Holds the driver's update count already consumed for the statistics, or -1 when nothing is
     * cached.
     */
    private int cachedUpdateCount = -1;


    public MonitoringPreparedStatement(PreparedStatement delegate, String sql, DataSourceStatistics statistics) {
        super(delegate);
        this.sql = sql;
        this.statistics = statistics;
    }

    @Override
    public void addBatch() throws SQLException {
        super.addBatch();
        batchSize++;
    }

    @Override
    public void clearBatch() throws SQLException {
        super.clearBatch();
        batchSize = 0;
    }

    /**
     * Hands out the cached count once and then clears it. For example, if the driver reports 4
     * after execute, the first call returns 4 and the next call asks the driver.
     */
    @Override
    public int getUpdateCount() throws SQLException {
        if (cachedUpdateCount >= 0) {
            int val = cachedUpdateCount;
            cachedUpdateCount = -1;
            return val;
        }

        return super.getUpdateCount();
    }

    /**
     * Only called right after the cache was cleared, so getUpdateCount reaches the driver rather
     * than returning an old value. A -1 from the driver leaves the cache empty.
     */
    private int cacheUpdateCount() throws SQLException {
        cachedUpdateCount = getUpdateCount();
        return cachedUpdateCount;
    }

    private void cleanCachedResults() {
        cachedUpdateCount = -1;
    }

    /**
     * When monitoring is on, one statement and the updated-row count are recorded in finally, so
     * failures are timed too. A true result means a pending result set, so no update count is
     * read.
     */
    @Override
    public boolean execute() throws SQLException {
        executing = true;
        cleanCachedResults();
        try {
            if (statistics.isMonitoring()) {
                execStart = System.currentTimeMillis();
                int updated = 0;
                try {
                    boolean res = super.execute();
                    if (!res) {
                        // Clamps the driver's -1 for "no update count" to 0.
                        updated = Math.max(0, cacheUpdateCount());
                    }
                    return res;
                } finally {
                    statistics.recordExec(sql, 1, updated, execStart);
                }
            } else {
                return super.execute();
            }
        } finally {
            executing = false;
        }
    }

    @Override
    public int[] executeBatch() throws SQLException {
        executing = true;
        cleanCachedResults();
        try {
            if (statistics.isMonitoring()) {
                execStart = System.currentTimeMillis();
                int updated = 0;
                try {
                    int[] updates = super.executeBatch();
                    // Negative entries such as SUCCESS_NO_INFO or EXECUTE_FAILED are skipped. For
                    // example, {1, -3, 4} records 5 updated rows over batchSize statements.
                    for (int u : updates) {
                        if (u > 0) {
                            updated += u;
                        }
                    }
                    return updates;
                } finally {
                    statistics.recordExec(sql, batchSize, updated, execStart);
                    // Reset in finally, so a failed batch does not carry its count into the next
                    // one.
                    batchSize = 0;
                }
            } else {
                return super.executeBatch();
            }
        } finally {
            executing = false;
        }
    }

    /**
     * After a successful query, executing stays true because the returned result set is still
     * open; the wrappers from wrapResultSet clear it on close. Only a failure clears it here.
     */
    @Override
    public ResultSet executeQuery() throws SQLException {
        executing = true;
        cleanCachedResults();
        boolean ok = false;
        try {
            if (statistics.isMonitoring()) {
                execStart = System.currentTimeMillis();
                try {
                    ResultSet res = super.executeQuery();
                    ok = true;
                    return res;
                } finally {
                    statistics.recordExec(sql, 1, 0, execStart);
                }
            } else {
                ResultSet res = super.executeQuery();
                ok = true;
                return res;
            }
        } finally {
            if (!ok) {
                executing = false;
            }
        }
    }

    @Override
    public int executeUpdate() throws SQLException {
        executing = true;
        cleanCachedResults();
        try {
            if (statistics.isMonitoring()) {
                execStart = System.currentTimeMillis();
                int updated = 0;
                try {
                    updated = super.executeUpdate();
                    return updated;
                } finally {
                    statistics.recordExec(sql, 1, updated, execStart);
                }
            } else {
                return super.executeUpdate();
            }
        } finally {
            executing = false;
        }
    }

    /**
     * If the next result is an update count, it is cached for the caller's getUpdateCount, and a
     * positive count is recorded with zero statements and a start time of 0.
     */
    @Override
    public boolean getMoreResults() throws SQLException {
        cleanCachedResults();
        boolean res = super.getMoreResults();

        if (!res) {
            int updated = cacheUpdateCount();
            if (updated > 0) {
                statistics.recordExec(sql, 0, updated, 0);
            }
        }
        return res;
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        cleanCachedResults();
        boolean res = super.getMoreResults(current);

        if (!res) {
            int updated = cacheUpdateCount();
            if (updated > 0) {
                statistics.recordExec(sql, 0, updated, 0);
            }
        }
        return res;
    }

    /**
     * With monitoring on, the result set is a MonitoringResultSet that also records fetches;
     * otherwise it is a plain decorator. Both clear executing on close and return this wrapper
     * from getStatement.
     */
    protected ResultSet wrapResultSet(ResultSet rs) {
        if (rs == null) {
            return null;
        }
        if (statistics.isMonitoring()) {
            return new MonitoringResultSet(rs, sql, statistics) {
                @Override
                public void close() throws SQLException {
                    executing = false;
                    super.close();
                }

                @Override
                public Statement getStatement() throws SQLException {
                    return MonitoringPreparedStatement.this;
                }

            };
        } else {
            return new ResultSetDecorator(rs) {

                @Override
                public void close() throws SQLException {
                    executing = false;
                    super.close();
                }

                @Override
                public Statement getStatement() throws SQLException {
                    return MonitoringPreparedStatement.this;
                }

            };
        }
    }

    @Override
    public void close() throws SQLException {
        // Cleared first, so the command stops counting as running even if closing the driver
        // statement fails. commandClosed still runs in finally.
        executing = false;
        try {
            delegate.close();
        } finally {
            statistics.commandClosed(this);
        }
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
    public String toString() {
        return sql;
    }

    @Override
    public boolean isExecuting() {
        return executing;
    }

    /**
     * @return an exception build around {@link MonitoringPreparedStatement#UNSUPPORTED_METHOD}
     */
    private IllegalStateException usageException() {
        return new IllegalStateException(UNSUPPORTED_METHOD);
    }

    /**
     * Each SQL-string variant throws IllegalStateException, so only the SQL given at construction
     * is run and recorded.
     */
    @Override
    public void addBatch(String sql) throws SQLException {
        throw usageException();
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        throw usageException();
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        throw usageException();
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw usageException();
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw usageException();
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        throw usageException();
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        throw usageException();
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw usageException();
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw usageException();
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw usageException();
    }
}

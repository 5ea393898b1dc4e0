/*
 * Wraps a result set and, on close, records how many rows next() returned, when the first next()
 * call happened and the total time spent inside next(). Recording happens only if next() was
 * called at least once, and only after the underlying close returns normally.
 */
package com.garnolor.dqc.model.internal.modelimpl.sql;

import com.garnolor.dqc.commons.sql.decorator.ResultSetDecorator;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Result set wrapper recording fetch statistics of the statement's SQL.
 */
public class MonitoringResultSet extends ResultSetDecorator {

    private final String sql;
    private final DataSourceStatistics statistics;
    private long fetchStart = 0;
    private long fetchSize = 0;
    private long fetchTime = 0;

    public MonitoringResultSet(ResultSet delegate, String sql, DataSourceStatistics statistics) {
        super(delegate);
        this.sql = sql;
        this.statistics = statistics;
    }

    @Override
    public boolean next() throws SQLException {
        // A fetchStart of 0 means next() has not been called yet, so only the first call sets the
        // wall-clock start.
        if (fetchStart == 0) {
            fetchStart = System.currentTimeMillis();
        }
        // Subtracting before the call and adding after it totals only the nanoseconds spent in the
        // driver. For example, calls taking 2 ms and 3 ms give a fetchTime of 5,000,000.
        fetchTime -= System.nanoTime();
        boolean hasNext = super.next();
        fetchTime += System.nanoTime();
        if (hasNext) {
            fetchSize++;
        }
        return hasNext;
    }

    @Override
    public void close() throws SQLException {
        super.close();
        if (fetchStart != 0) {
            statistics.recordFetch(sql, fetchSize, fetchStart, fetchTime);
        }
    }
}

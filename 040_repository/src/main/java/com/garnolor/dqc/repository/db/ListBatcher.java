/*
 * Adapts StmtBatcher to rows bound from a single string: subclasses bind the value in setParams,
 * and add then queues the row, which may execute a batch.
 */
package com.garnolor.dqc.repository.db;

import com.garnolor.dqc.commons.sql.IConnection;

import java.sql.SQLException;

public abstract class ListBatcher extends StmtBatcher {

    public ListBatcher(IConnection c, String sql, int batchSize, int commitSize) throws SQLException {
        super(c, sql, batchSize, commitSize);
    }

    public void add(String val) throws SQLException {
        setParams(val);
        add();
    }

    protected abstract void setParams(String val) throws SQLException;
}

/*
 * Wraps a connection that runs without transactions: commit and rollback always fail with
 * IllegalStateException, and closing closes the wrapped connection only once.
 */
package com.garnolor.dqc.commons.sql.impl;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * {@link ConnectionImplBase} implementation that does not support transactions.
 */
public class NonTransactionalConnectionImpl extends ConnectionImplBase {
    private boolean closed;

    public NonTransactionalConnectionImpl(Connection delegate) {
        super(delegate);
    }

    /**
     * Throws rather than doing nothing, so code that expects transactional behaviour fails
     * immediately.
     */
    @Override
    public void commitTransaction() throws SQLException {
        transactionsNotSupported();
    }

    @Override
    public void rollbackTransaction() throws SQLException {
        transactionsNotSupported();
    }

    private void transactionsNotSupported() {
        throw new IllegalStateException("connection does not support transactions");
    }

    public boolean supportsSavepointOperations() {
        return false;
    }

    @Override
    public boolean isTransactional() {
        return false;
    }

    @Override
    public void close() throws SQLException {
        // The flag makes every close after the first do nothing.
        if (closed)
            return;

        closed = true;
        delegate.close();
    }
}

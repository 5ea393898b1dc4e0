/*
 * Wraps a connection in manual-commit mode for its lifetime. Construction records the autocommit
 * setting and turns it off, commit and rollback pass to the wrapped connection, and close commits
 * pending work, restores the recorded setting and closes it.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.sql.TransactionInitException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * {@link ConnectionImplBase} implementation that supports transactions.
 */
public class TransactionalConnectionImpl extends ConnectionImplBase {
    private boolean saveAutoCommit;
    private boolean closed;

    public TransactionalConnectionImpl(Connection delegate) throws TransactionInitException {
        super(delegate);

        try {
            saveAutoCommit = delegate.getAutoCommit();
            delegate.setAutoCommit(false);
        } catch (SQLException e) {
            // Any failure reading or changing autocommit is reported as a TransactionInitException
            // with the SQLException as its cause.
            throw new TransactionInitException("cannot setup connection to use transactions", e);
        }
    }

    @Override
    public void commitTransaction() throws SQLException {
        delegate.commit();
    }

    @Override
    public void rollbackTransaction() throws SQLException {
        delegate.rollback();
    }

    @Override
    public boolean isTransactional() {
        return true;
    }

    @Override
    public void close() throws SQLException {
        if (closed)
            return;

        // Set before the work below, so a second close does nothing even if the first one threw.
        closed = true;

        try {
            delegate.commit();
            delegate.setAutoCommit(saveAutoCommit);

        } finally {
            // Runs even when the commit or the autocommit restore fails, so the wrapped connection
            // is still closed.
            delegate.close();
        }
    }
}

/*
 * Forwards every IConnection method to a wrapped connection, unchanged and with no state of its
 * own. Being abstract, it is used only through subclasses, which override the calls they need to
 * alter and inherit the rest. Closing or committing through the wrapper acts directly on the
 * delegate.
 */
package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlStatement;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Collection;

public abstract class DelegatingConnection implements IConnection {
    /**
     * Set once and reachable directly by subclasses; it is not null-checked, so a null delegate
     * fails on the first forwarded call.
     */
    protected final IConnection delegate;

    public DelegatingConnection(IConnection delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public void close() throws SQLException {
        // Closing the wrapper closes the delegate itself.
        delegate.close();
    }

    @Override
    public void commitTransaction() throws SQLException {
        // Commit and rollback go straight to the delegate; the wrapper holds no transaction state.
        delegate.commitTransaction();
    }

    @Override
    public ISqlStatement createSqlStatement(String sql, Collection<String> expectedParameters) throws SQLException, SqlStatement.StatementCompilationException {
        return delegate.createSqlStatement(sql, expectedParameters);
    }

    @Override
    public ISqlStatement createSqlStatement(String sql) throws SQLException, SqlStatement.StatementCompilationException {
        return delegate.createSqlStatement(sql);
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        return delegate.executeUpdate(sql);
    }

    @Override
    public IDriverMetadata getDriverMetadata() throws SQLException {
        return delegate.getDriverMetadata();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return delegate.isClosed();
    }

    @Override
    public boolean isTransactional() {
        return delegate.isTransactional();
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        return delegate.prepareCall(sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return delegate.prepareStatement(sql);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        delegate.releaseSavepoint(savepoint);
    }

    @Override
    public void rollbackTransaction() throws SQLException {
        delegate.rollbackTransaction();
    }

    @Override
    public void safeClose() {
        // Forwarded directly rather than routed through close, so a subclass that overrides close
        // must also override safeClose to get the same behaviour on both paths.
        delegate.safeClose();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        return delegate.setSavepoint();
    }

    @Override
    public long nextId(String sequenceName) throws SQLException {
        // Sequence values come from the delegate.
        return delegate.nextId(sequenceName);
    }
}

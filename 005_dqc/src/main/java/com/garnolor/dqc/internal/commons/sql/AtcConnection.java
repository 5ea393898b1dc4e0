/*
 * JDBC connection decorator that tracks every statement it hands out, so that any left open can be
 * closed when the connection is disposed or closed. `create` picks driver metadata for the raw
 * connection and lets it wrap the connection before decorating it. Each `createStatement`,
 * `prepareStatement` and `prepareCall` result is added to a shared list; `deregisterStatement`
 * removes entries. `dispose` clears the event handler, closes and warns about every statement
 * still listed, then rolls back. `close` runs `dispose` and then closes the delegate even if
 * `dispose` failed.
 */
package com.garnolor.dqc.internal.commons.sql;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.sql.DriverMetadataRegistry;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.decorator.ConnectionDecorator;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Delegating connection with custom logic.
 */
public class AtcConnection extends ConnectionDecorator implements IDriverMetadataHolder {

    /**
     * Statements returned by this connection and not yet deregistered; `safeCloseStatements`
     * expects it to be empty after closing them all.
     */
    private Collection<Statement> statements = new ArrayList<>();
    private final IDriverMetadata metadata;
    private final ILogger logger;
    /**
     * An optional callback fired by `markUnusable`; null means nobody is notified, and `dispose`
     * resets it to null.
     */
    private IAtcConnectionEventhandler listener = null;

    public static AtcConnection create(Connection delegate, ILogger logger) throws SQLException {
        // The metadata is looked up from the unwrapped connection, and the connection it wraps
        // becomes the delegate.
        IDriverMetadata driverMetadata = DriverMetadataRegistry.getDriverMetadata(delegate);
        return new AtcConnection(driverMetadata.wrapConnection(delegate), driverMetadata, logger);
    }

    private AtcConnection(Connection delegate, IDriverMetadata driverMetadata, ILogger logger) throws SQLException {
        super(delegate);
        this.metadata = driverMetadata;
        this.logger = logger;

    }

    public void setEventHandler(IAtcConnectionEventhandler listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the unusable notification from `markUnusable`.
     */
    public interface IAtcConnectionEventhandler {
        void markedUnusable();
    }

    public void deregisterStatement(AtcStatement stmt) {
        // Removes the first entry equal to `stmt`; a statement that isn't listed is ignored.
        statements.remove(stmt);
    }

    private <T extends Statement> T registerStatement(T stmt) {
        // A null is only logged and is still added, so the list can hold nulls, which
        // `safeCloseStatements` removes.
        if (stmt == null) {
            this.logger.warn("Null statement registered.");
        }
        statements.add(stmt);
        return stmt;
    }

    void markUnusable() {
        // Does nothing when no handler is set, including after `dispose`.
        if (listener != null) {
            listener.markedUnusable();
        }
    }

    protected void safeCloseStatements() throws SQLException {
        Collection<Exception> exs = new ArrayList<Exception>();
        // The loop walks a copy because closing a statement is expected to remove it from
        // `statements`, which the assertion below checks.
        Collection<Statement> notClosedStatements = new ArrayList<>(statements);
        for (Statement stmt : notClosedStatements) {
            if (stmt != null) {
                try {
                    // A failed close doesn't stop the loop; the exception is collected and the
                    // remaining statements are still closed.
                    stmt.close();
                } catch (Exception e) {
                    exs.add(e);
                } finally {
                    // Runs in `finally`, so a warning is logged for every leftover statement
                    // whether its close succeeded or not; the cast requires each registered
                    // non-null entry to be an `AtcStatement`.
                    logger.warn("Statement '" + ((AtcStatement) stmt).getSql() + "' was not closed.");
                }
            } else {
                this.logger.warn("Null statement in set of unclosed statements.");
                // Removes one null entry per null met in the copy, so duplicates are all cleared.
                statements.remove(null);
            }
        }
        AssertUtil.assertEquals(0, statements.size(), "Internal error.");
        // All close failures are merged into one `SQLException` whose message joins their
        // localized messages with spaces; for example, failures "a" and "b" give "a b ". The
        // original exceptions are not attached.
        if (exs.size() > 0) {
            StringBuilder b = new StringBuilder();
            for (Exception e : exs) {
                b.append(e.getLocalizedMessage()).append(" ");
            }
            throw new SQLException(b.toString());
        }
    }

    public void dispose() throws SQLException {
        // The handler is cleared first, so nothing is notified during or after cleanup. If
        // `safeCloseStatements` throws, the rollback below is skipped.
        this.listener = null;
        safeCloseStatements();
        SqlUtils.safeRollback(delegate);
    }

    @Override
    public void close() throws SQLException {
        try {
            // `dispose` errors propagate, but the `finally` still closes the underlying
            // connection.
            dispose();
        } finally {
            delegate.close();
        }
    }

    @Override
    protected Statement wrapStatement(Statement st) {
        // A null statement from the driver is passed through as null rather than wrapped.
        if (st == null) {
            return null;
        }
        return new AtcStatement(st, this);
    }

    @Override
    public Statement createStatement() throws SQLException {
        // Whatever the superclass returns is registered, so it counts as an open statement until
        // it is deregistered.
        return registerStatement(super.createStatement());
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return registerStatement(super.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return registerStatement(super.createStatement(resultSetType, resultSetConcurrency));
    }


    @Override
    public IDriverMetadata getDriverMetadata() {
        return metadata;
    }

    @Override
    public boolean isClosed() throws SQLException {
        // This reports closed when the delegate is null or the underlying connection is closed.
        return delegate == null || delegate.isClosed();
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        try {
            // The SQL text is kept in the wrapper so that leftover warnings can name it; driver
            // `SQLException`s are rethrown through `SqlUtils.wrapException` together with the SQL.
            return registerStatement(new AtcCallableStatement(super.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability), sql, this));
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            return registerStatement(new AtcCallableStatement(super.prepareCall(sql, resultSetType, resultSetConcurrency), sql, this));
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        try {
            return registerStatement(new AtcCallableStatement(super.prepareCall(sql), sql, this));
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        try {
            return registerStatement(new AtcPreparedStatement(super.prepareStatement(sql, resultSetType,
                    resultSetConcurrency, resultSetHoldability), sql, this));
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            return registerStatement(new AtcPreparedStatement(super.prepareStatement(sql, resultSetType,
                    resultSetConcurrency), sql, this));
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        try {
            return registerStatement(new AtcPreparedStatement(super.prepareStatement(sql, autoGeneratedKeys), sql, this));
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        try {
            return registerStatement(new AtcPreparedStatement(super.prepareStatement(sql, columnIndexes), sql, this));
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        try {
            return registerStatement(new AtcPreparedStatement(super.prepareStatement(sql, columnNames), sql, this));
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }


    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        try {
            // This local `delegate` shadows the field of the same name inside this method.
            PreparedStatement delegate = super.prepareStatement(sql);
            AtcPreparedStatement aps = new AtcPreparedStatement(delegate, sql, this);
            return registerStatement(aps);
        } catch (SQLException e) {
            throw SqlUtils.wrapException(e, sql);
        }
    }

}

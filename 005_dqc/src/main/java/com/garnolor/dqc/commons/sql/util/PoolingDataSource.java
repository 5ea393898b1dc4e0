/*
 * Hands out pooled JDBC connections. A SimpleDataSource built from the configuration and driver
 * feeds a ResourcesPool through a ConnectionCreator that also receives the validation query. Each
 * getConnection call starts the pool and wraps a pool handle in a PoolConnectionDecorator. Login
 * timeout and log writer calls go straight to the SimpleDataSource. A LastJdbcCommands instance
 * keeps a record of recently run SQL.
 */
package com.garnolor.dqc.commons.sql.util;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.resourcepool.IResourceHandle;
import com.garnolor.dqc.commons.resourcepool.IResourcesPool;
import com.garnolor.dqc.commons.resourcepool.PoolException;
import com.garnolor.dqc.commons.resourcepool.ResourcesPool;
import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;
import com.garnolor.dqc.commons.sql.PoolConnectionDecorator;
import com.garnolor.dqc.commons.sql.PoolingDataSourceConfiguration;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.internal.commons.sql.AtcConnection;
import com.garnolor.dqc.internal.commons.sql.ConnectionCreator;
import com.garnolor.dqc.internal.commons.sql.JdbcCommand;
import com.garnolor.dqc.internal.commons.sql.LastJdbcCommands;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Logger;

import javax.sql.DataSource;

@SuppressWarnings("javadoc")
public class PoolingDataSource implements DataSource {

    private final SimpleDataSource dataSource;
    private final String cfgValidationQuery;
    /**
     * Not final because dispose sets it to null once the pool is stopped.
     */
    private ResourcesPool<AtcConnection> pool;

    private final LastJdbcCommands lastRunCommands = new LastJdbcCommands();

    public PoolingDataSource(IDatabaseDriver driver, PoolingDataSourceConfiguration dsConfig, ILogger logger) {
        // Takes the pool limits and validation query from the pooling configuration itself.
        this(driver, dsConfig, dsConfig.getMinSize(), dsConfig.getMaxAge(), dsConfig.getMaxIdleSize(), logger, dsConfig.getValidationQuery());
    }

    public PoolingDataSource(IDatabaseDriver driver, DataSourceConfiguration dsConfig, Integer minSize, Integer maxAge, Integer maxIdleSize, ILogger logger, String validationQuery) {
        this.dataSource = new SimpleDataSource(dsConfig, driver);
        this.cfgValidationQuery = validationQuery;
        pool = new ResourcesPool<AtcConnection>(new ConnectionCreator(dataSource, logger, cfgValidationQuery), logger);

        // Each limit is set only when non-null, so a missing value leaves the pool's own default
        // in place.
        if (minSize != null) {
            pool.setMinSize(minSize);
        }
        if (maxAge != null) {
            pool.setMaxAge(maxAge);
        }
        if (maxIdleSize != null) {
            pool.setMaxIdleSize(maxIdleSize);
        }
    }

    public IResourcesPool<AtcConnection> getPool() {
        return pool;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return getConnectionImpl();
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        // Credentials come only from the configuration, so this always throws
        // IllegalStateException, not SQLException.
        throw new IllegalStateException("method getConnection(user, password) cannot be used on Pooled Data Source.");
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return dataSource.getLoginTimeout();
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        dataSource.setLoginTimeout(seconds);
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return dataSource.getLogWriter();
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        dataSource.setLogWriter(out);
    }

    public DataSourceConfiguration getSourceConfiguration() {
        return dataSource.getConfiguration();
    }

    public IDatabaseDriver getDatabaseDriver() {
        return dataSource.getDatabaseDriver();
    }

    public void dispose() {
        // The finally block clears the pool reference even when stop throws, so the pool is never
        // stopped twice.
        synchronized (this) {
            try {
                if (pool != null) {
                    pool.stop();
                }
            } finally {
                pool = null;
            }
        }
    }

    /**
     * Returns the exception instead of throwing it, so callers write "throw
     * prepareSqlException(...)". The root cause is unwrapped first. An SQLException is returned as
     * is, and a RuntimeException is rethrown directly. Anything else is wrapped, with its message
     * placed into the {0} slot of msg, e.g. "Cannot start DB pool (timeout)".
     */
    private SQLException prepareSqlException(String msg, Throwable t) throws SQLException {
        Throwable cause = ExceptionUtil.unwrapException(t);
        if (cause instanceof SQLException) {
            return (SQLException) cause;
        } else if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        } else {
            String out = MessageFormat.format(msg, ExceptionUtil.getExceptionMessage(t));
            return new SQLExceptionWithCause(out, t);
        }
    }

    private Connection getConnectionImpl() throws SQLException {

        try {
            // The pool is started on every request, before a resource is taken, and a
            // PoolException here is converted from its cause.
            pool.start();
        } catch (PoolException e) {
            throw prepareSqlException("Cannot start DB pool ({0})", e.getCause());
        }

        try {
            final IResourceHandle<AtcConnection> handle = pool.getResource();
            return new PoolConnectionDecorator(handle);
        } catch (PoolException e) {
            throw prepareSqlException("Connection to database failed ({0})", e.getCause());
        } catch (Exception e) {
            throw prepareSqlException("Connection to database failed ({0})", e);
        }
    }

    /**
     * Carries the original throwable through initCause, since this constructor form of
     * SQLException takes only a message.
     */
    private static class SQLExceptionWithCause extends SQLException {

        private static final long serialVersionUID = -953557552495407135L;

        public SQLExceptionWithCause(String message, Throwable cause) {
            super(message);
            initCause(cause);
        }
    }

    public void addLastRunJdbcCommand(String sql) {
        // Commands recorded here are read back through getLastRunCommands.
        lastRunCommands.addCommand(sql);
    }

    /**
     * Add a list of JDBC commands to the latest run commands.
     *
     * @param commands
     */
    public void addLastRunJdbcCommands(List<String> commands) {
        lastRunCommands.addCommands(commands);
    }

    /**
     * Latest run commands.
     * @return array of latest run commands
     */
    public JdbcCommand[] getLastRunCommands() {
        return lastRunCommands.getCommands();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException(getClass().getName() + ".getParentLogger() not implemented");
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        try {
            // Succeeds only for types this object itself implements; the wrapped SimpleDataSource
            // is never checked.
            return iface.cast(this);
        } catch (ClassCastException e) {
            throw new SQLException("No object found that implements the interface " + iface.getName());
        }
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Uses the same test as unwrap, so isWrapperFor returns true exactly when unwrap succeeds.
        return iface.isInstance(this);
    }
}

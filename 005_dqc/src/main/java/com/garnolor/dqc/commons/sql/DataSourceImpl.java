/*
 * Adapts a javax.sql.DataSource to IDataSource by wrapping each raw JDBC Connection in a
 * transactional or non-transactional IConnection. Every connection getter draws a fresh Connection
 * through getRawConnection and hands it to the chosen wrapper. On the failure paths it catches, it
 * closes the raw connection before rethrowing. The configuration and driver are only stored and
 * returned, except that the first factory also uses them to build a SimpleDataSource.
 */
package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.sql.impl.DriverMetadataProvider;
import com.garnolor.dqc.commons.sql.impl.NonTransactionalConnectionImpl;
import com.garnolor.dqc.commons.sql.impl.TransactionalConnectionImpl;
import com.garnolor.dqc.commons.sql.util.SimpleDataSource;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DataSourceImpl implements IDataSource {
    private final DataSource dataSource;
    private final DataSourceConfiguration configuration;
    private final IDatabaseDriver driver;

    /**
     * The same configuration and driver both build the SimpleDataSource and are kept for
     * getConfiguration and getDatabaseDriver.
     */
    public static IDataSource create(DataSourceConfiguration config, IDatabaseDriver driver) {
        SimpleDataSource ds = new SimpleDataSource(config, driver);
        return new DataSourceImpl(ds, config, driver);
    }

    public static IDataSource create(DataSource ds, DataSourceConfiguration config, IDatabaseDriver driver) {
        // A null DataSource yields null rather than an exception, so callers of this factory must
        // check the result.
        if(ds == null) {
            return null;
        }else {
            return new DataSourceImpl(ds, config, driver);
        }
    }

    /**
     * Private, so instances exist only through the two create factories.
     */
    private DataSourceImpl(DataSource dataSource, DataSourceConfiguration configuration, IDatabaseDriver driver) {
        super();
        this.dataSource = dataSource;
        this.configuration = configuration;
        this.driver = driver;
    }

    @Override
    public IConnection getNonTransactionalConnection() throws SQLException {
        Connection raw = getRawConnection();
        return new NonTransactionalConnectionImpl(raw);
    }

    @Override
    public IConnection getTransactionalConnection() throws TransactionInitException, SQLException {
        Connection raw = getRawConnection();
        // Only TransactionInitException is caught here; the raw connection is closed quietly and
        // the same exception is rethrown, so the caller sees the original failure while the
        // connection is not left open.
        try {
            return new TransactionalConnectionImpl(raw);
        } catch (TransactionInitException e) {
            SqlUtils.safeConnectionClose(raw);
            throw e;
        }
    }

    @Override
    public IConnection getBigDataFetchingConnection() throws SQLException {
        // Declared outside the try so the catch can reach it; it is still null when
        // getRawConnection itself throws.
        Connection raw = null;
        try {
            raw = getRawConnection();
            // The driver metadata picks the wrapper: a driver that needs a transaction to fetch
            // large data gets TransactionalConnectionImpl, any other gets
            // NonTransactionalConnectionImpl.
            IDriverMetadata metadata = DriverMetadataProvider.locateDriverMetadata(raw);
            if(metadata.requiresTransactionForLargeData()) {
                return new TransactionalConnectionImpl(raw);
            }else {
                return new NonTransactionalConnectionImpl(raw);
            }
        } catch (SQLException e) {
            SqlUtils.safeConnectionClose(raw);
            throw e;
        }
    }

    private Connection getRawConnection() throws SQLException {
        return dataSource.getConnection();
    }

    @Override
    public DataSourceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public IDatabaseDriver getDatabaseDriver() {
        return driver;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Checks this object first, then the wrapped pool; for example, after the first factory,
        // getAdapter(SimpleDataSource.class) returns the wrapped SimpleDataSource, and an
        // unrelated type gives null.
        if(adapter.isAssignableFrom(getClass())) {
            return (T) this;
        }else if(adapter.isAssignableFrom(dataSource.getClass())) {
            return (T)dataSource;
        }else {
            return null;
        }
    }

}

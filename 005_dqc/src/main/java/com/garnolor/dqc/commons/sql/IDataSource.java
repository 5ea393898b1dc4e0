package com.garnolor.dqc.commons.sql;

import java.sql.SQLException;

/**
 * Hands out connections in three modes along with the configuration and driver behind them.
 */
public interface IDataSource {

    public IConnection getTransactionalConnection() throws TransactionInitException, SQLException;

    public IConnection getNonTransactionalConnection() throws SQLException;

    /**
     * Connection meant for fetching large result sets.
     */
    public IConnection getBigDataFetchingConnection() throws SQLException;

    public DataSourceConfiguration getConfiguration();

    public IDatabaseDriver getDatabaseDriver();

    /**
     * Returns an adapter of the given type.
     * 
     * @param <T> adapter type
     * @param clazz adapter class
     * @return adapter instance
     */
    public <T> T getAdapter(Class<T> clazz);

}

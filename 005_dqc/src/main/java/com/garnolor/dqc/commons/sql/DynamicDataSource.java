/*
 * IDataSource whose delegate can be swapped at runtime. Each call reads the current delegate under
 * the object's lock, then calls it outside the lock. Connections already handed out stay with the
 * delegate that produced them.
 */
package com.garnolor.dqc.commons.sql;

import java.sql.SQLException;

public class DynamicDataSource implements IDataSource{

    /**
     * Not final, since replaceDelegate may change it; every read goes through the synchronized
     * delegate().
     */
    private IDataSource delegate;

    protected DynamicDataSource(IDataSource delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public IConnection getTransactionalConnection() throws TransactionInitException, SQLException {
        return delegate().getTransactionalConnection();
    }

    @Override
    public IConnection getNonTransactionalConnection() throws SQLException {
        return delegate().getNonTransactionalConnection();
    }

    @Override
    public IConnection getBigDataFetchingConnection() throws SQLException {
        return delegate().getBigDataFetchingConnection();
    }

    @Override
    public DataSourceConfiguration getConfiguration() {
        return delegate().getConfiguration();
    }

    @Override
    public IDatabaseDriver getDatabaseDriver() {
        return delegate().getDatabaseDriver();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return delegate().getAdapter(adapter);
    }

    /**
     * Returns the previous delegate; a null argument leaves the delegate unchanged and simply
     * returns the current one.
     */
    public synchronized IDataSource replaceDelegate(IDataSource replace) {
        IDataSource out = delegate;
        if (replace != null) {
            delegate = replace;
        }
        return out;
    }

    /**
     * Synchronized on the same lock as replaceDelegate, so a swap made on one thread is seen by
     * calls on others.
     */
    private synchronized IDataSource delegate() {
        return delegate;
    }

}

/*
 * Abstract IDataSource that forwards to a delegate, passing each connection obtained from it
 * through wrap, which by default returns it unchanged. Configuration and driver are read from the
 * delegate.
 */
package com.garnolor.dqc.commons.sql;

import java.sql.SQLException;

public abstract class DelegatingDataSource implements IDataSource {

	protected final IDataSource delegate;

	public DelegatingDataSource(IDataSource delegate) {
		super();
		this.delegate = delegate;
	}

	@Override
	public DataSourceConfiguration getConfiguration() {
		return delegate.getConfiguration();
	}

	@Override
	public IDatabaseDriver getDatabaseDriver() {
		return delegate.getDatabaseDriver();
	}

	@Override
	public IConnection getNonTransactionalConnection() throws SQLException {
		return wrap(delegate.getNonTransactionalConnection());
	}

	@Override
	public IConnection getTransactionalConnection() throws TransactionInitException, SQLException {
		return wrap(delegate.getTransactionalConnection());
	}

	@Override
	public IConnection getBigDataFetchingConnection() throws SQLException {
		return wrap(delegate.getBigDataFetchingConnection());
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Tries this wrapper first, then the delegate; asking for a subclass type returns the
		// wrapper, and any other type is resolved by the delegate.
		if(adapter.isAssignableFrom(getClass())) {
			return (T)this;
		}else {
			return delegate.getAdapter(adapter);
		}
	}

	/**
	 * Receives each connection exactly as the delegate returned it.
	 */
	protected IConnection wrap(IConnection connection) {
		// subclasses may override to wrap the delegate's connections
		return connection;
	}

}

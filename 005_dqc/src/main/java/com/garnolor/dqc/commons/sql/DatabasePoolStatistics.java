package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.resourcepool.IResourcesPool;
import com.garnolor.dqc.commons.sql.util.PoolingDataSource;
import com.garnolor.dqc.internal.commons.sql.AtcConnection;
import com.garnolor.dqc.internal.commons.sql.JdbcCommand;

/**
 * Class shows some statistics for a particular named database pool. Statistics are live; it means, every invocation
 * of the "get" operation contains the latest values.
 *
 */
public class DatabasePoolStatistics {

	/**
	 * Each getter reads the pool on every call, so values are live and two getters may reflect
	 * different moments.
	 */
	private final String name;
	private final PoolingDataSource pds;
	private final IResourcesPool<AtcConnection> pool;

	protected DatabasePoolStatistics(String name, PoolingDataSource pds) {
		super();
		this.name = name;
		this.pds = pds;
		// The pool is captured once at construction; if the PoolingDataSource later replaced its
		// pool, these statistics would keep showing the old one.
		this.pool = pds.getPool();
	}

	/**
	 * Returns name of the component owning this {@link DatabasePoolStatistics}
	 * 
	 * @return name of the component owning this instance.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns number of fresh created connections
	 * 
	 * @return number of fresh created connections
	 */
	public long getCreated() {
		return pool.getStatistics().getCreated();
	}

	/**
	 * Returns number of disposed connections
	 * 
	 * @return number of disposed connections
	 */
	public long getDisposed() {
		return pool.getStatistics().getDisposed();
	}

	/**
	 * Returns number of provided connections
	 * 
	 * @return number of provided connections
	 */
	public long getProvided() {
		return pool.getStatistics().getProvided();
	}

	/**
	 * Returns number of returned connections
	 * 
	 * @return number of returned connections
	 */
	public long getReturned() {
		return pool.getStatistics().getReturned();
	}

	/**
	 * Returns time spent for using a connection
	 * 
	 * @return time spent for using a connection
	 */
	public long getTotalTimeUsed() {
		return pool.getStatistics().getTotalTimeUsed();
	}

	/**
	 * Returns time spent for creating a connection
	 * 
	 * @return time spent for creating a connection
	 */
	public long getTotalTimeCreated() {
		return pool.getStatistics().getTotalTimeCreated();
	}

	/**
	 * Returns time spent for waiting for a connection
	 * 
	 * @return time spent for waiting for a connection
	 */
	public long getTotalTimeWaiting() {
		return pool.getStatistics().getTotalTimeWaiting();
	}

	/**
	 * Returns number of requests for a connection asked by the client
	 * 
	 * @return number of requests for a connection asked by the client
	 */
	public long getWaiting() {
		// A cumulative count from the pool statistics, unlike getCurrentWaiting which reads the
		// present queue size.
		return pool.getStatistics().getWaiting();
	}

	/**
	 * Returns number of realtime requests for a connection asked by the client
	 * 
	 * @return number of requests for a connection asked by the client
	 */
	public long getCurrentWaiting() {
		// The current number of waiters, which can go down as well as up.
		return pool.getWaitingSize();
	}

	/**
	 * Returns number of connection in the pool
	 * 
	 * @return number of connection in the pool
	 */
	public long getCurrentSize() {
		// The current pool size, as opposed to the cumulative created and disposed counts.
		return pool.getSize();
	}

	/**
	 * Returns number of running connections
	 * 
	 * @return number of running connections
	 */
	public long getCurrentRunning() {
		return pool.getRunningSize();
	}

	/**
	 * Returns last commands which have been run
	 * 
	 * @return last commands which have been run
	 */
	public JdbcCommand[] getLastCommands() {
		// Taken from the data source rather than the pool, because commands are tracked per
		// PoolingDataSource.
		return pds.getLastRunCommands();
	}

}

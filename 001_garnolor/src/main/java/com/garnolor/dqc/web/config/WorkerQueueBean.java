package com.garnolor.dqc.web.config;

import com.garnolor.dqc.web.UrlMapping;

/**
 * Worker queue bean.
 * 
 */
@Deprecated
public class WorkerQueueBean {

	private String name = "WorkerQueue";
	private int maxQueueSize;
	private int threadNumber = 5;
	/**
	 * 604800000 ms is 7 days, which is 7 * 24 * 3600 * 1000.
	 */
	private long timeout = 604800000;
	private long shutdownTimeout = 5000;

	private long healthStateRefreshRate = 60000;

	/** If no requests have failed in this period of time, healthstate is restored to UP regardless of number of requests */
	private long healthStateRecoveryTimeout = 3600000;
	/**
	 * The default is one default-constructed mapping, not an empty array.
	 */
	private UrlMapping[] mappings = new UrlMapping[] {new UrlMapping()};

	/**
	 * Worker queue name.
	 */
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMaxQueueSize() {
		return this.maxQueueSize;
	}

	public void setMaxQueueSize(int maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
	}

	public int getThreadNumber() {
		return this.threadNumber;
	}

	public void setThreadNumber(int size) {
		this.threadNumber = size;
	}

	/**
	 * Timeout in milliseconds.
	 */
	public long getTimeout() {
		return this.timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getShutdownTimeout() {
		return this.shutdownTimeout;
	}

	public void setShutdownTimeout(long shutdownTimeout) {
		this.shutdownTimeout = shutdownTimeout;
	}

	public long getHealthStateRefreshRate() {
		return this.healthStateRefreshRate;
	}

	public void setHealthStateRefreshRate(long refreshRate) {
		this.healthStateRefreshRate = refreshRate;
	}

	/**
	 *  Healthstate is restored to UP regardless of number of requests in that period of time
	 */
	public long getHealthStateRecoveryTimeout() {
		return this.healthStateRecoveryTimeout;
	}

	public void setHealthStateRecoveryTimeout(long healthStateRecoveryTimeout) {
		this.healthStateRecoveryTimeout = healthStateRecoveryTimeout;
	}

	/**
	 *  URL mappings of this worker queue.
	 */
	public UrlMapping[] getMappings() {
		return this.mappings;
	}

	public void setMappings(UrlMapping[] mappings) {
		// A null mapping array becomes an empty array, so getMappings never returns null after a
		// set.
		if (mappings == null) {
			mappings = new UrlMapping[0];
		}
		
		this.mappings = mappings;
	}

}

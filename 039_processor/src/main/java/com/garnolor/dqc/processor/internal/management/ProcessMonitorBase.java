/*
 * Runs a subclass check periodically on a daemon thread, exiting the process with status 17 when
 * the check returns false. The logger passed to start is stored and handed to every check.
 */
package com.garnolor.dqc.processor.internal.management;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

public abstract class ProcessMonitorBase {

	protected static final int DEFAULT_INTERVAL = 60;

	protected final int interval;
	
	private MonitorRunnable monitor;
	
	private ILogger logger;
	
	public ProcessMonitorBase() {
		super();
		this.interval = DEFAULT_INTERVAL;
	}
	
	/**
	 * Each call starts another thread and replaces the stored logger used by all of them.
	 */
	public final void start(ILogger logger) {
		this.logger = logger;
		
		monitor = new MonitorRunnable();
		
		Thread thread = new Thread(monitor);
		thread.setDaemon(true);
		thread.start();
	}

	protected abstract boolean checkCorrectExecution(ILogger logger) throws Exception;
	
	private class MonitorRunnable implements Runnable {

		public void run() {
			try {
				while(true) {
					// Any exception from a check leaves the loop, so after the log entry no
					// further checks run.
					if(!checkCorrectExecution(logger)) {
						System.exit(17);
					}
					Thread.sleep(getInterval());
				}
				
			} catch (Throwable t) {
				logger.fatal("Error running monitor.", t);
			}
		}
		
		// randomized sleep between 0.5x and 1.5x of the interval, in milliseconds
		private long getInterval() {
			// With an interval of 60, d in [0.5, 1.5) gives a sleep from 30000 up to just under
			// 90000 ms.
			double d = 0.5 + Math.random();
			double t = d * interval * 1000;
			return (long)t;
		}
	}
}

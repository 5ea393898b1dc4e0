/*
 * Base for the older reporters: subclasses feed values through onNextValue and supply report and
 * getFinishString. start stamps the start time and, when reportInterval is positive, runs a
 * background loop that calls checkAndReport once per interval. onNextValue also calls it once
 * reportEach values have arrived. checkAndReport logs one stall message when no value has come for
 * longer than reportInterval, and otherwise hands off to the subclass's report. finish stops and
 * wakes the loop before logging the finish string.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.monitoring.obsolete;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.text.DecimalFormat;

abstract class AbstractSimpleReporter {
	
	protected static final DecimalFormat FNF = new DecimalFormat("#,##0.0");
	protected static final DecimalFormat NNF = new DecimalFormat("#,##0");
	
	protected final String name;
	protected final long reportInterval;
	protected final long reportEach;
	protected final ILogger logger;
	
	/**
	 * Volatile so that the loop thread sees finish clearing it.
	 */
	private volatile boolean running = false;
	private final Object semaphore = new Object();
	
	protected long started = -1;
	protected long lastReport = -1;
	
	private boolean stall = false;
	
	protected long cntValues = 0;
	/**
	 * Time of the latest value, or -1 before any value; a stall is judged from it.
	 */
	protected long lastValue = -1;
	
	public AbstractSimpleReporter(String name, ILogger logger, long reportEach, long reportInterval) {
		this.name = name;
		this.logger = logger;
		this.reportEach = reportEach;
		this.reportInterval = reportInterval;
	}
	
	public void start() {
		logger.debug(String.format("[%s] Started...", name));
		started = lastReport = System.currentTimeMillis();
		if (reportInterval > 0) {
			running = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (running) {
						long now = System.currentTimeMillis();
						long lr = lastReport;
						long waitTime = reportInterval;
						if (now - lr >= reportInterval) {
							checkAndReport();
						} else {
							waitTime = (lr + reportInterval) - now;
						}
						try {
							synchronized (semaphore) {
								semaphore.wait(waitTime);
							}
						} catch (InterruptedException e) {
							logger.warn(String.format("[%s] Interrupted!", name));
							break;
						}
					}
				}
			}).start();
		}
	}
	
	protected void onNextValue() {
		cntValues++;
		lastValue = System.currentTimeMillis();
		if (needReport()) {
			checkAndReport();
		}
	}
	
	private void checkAndReport() {
		if (lastValue == -1) { // no value received yet
			return;
		}
		// The per-batch count resets on every check, stalls included, so count-triggered reports
		// start again from zero.
		cntValues = 0;

		long now = System.currentTimeMillis();
		long diff = now - lastValue;
		// Compares against the time since the last value, not since the last report.
		if (diff > reportInterval) {
			if (!stall) {
				stall = true;
				logger.debug(String.format("[%s] Stall!", name));
			}
			return;
		} else {
			stall = false;
		}
		report();
	}
	
	public void finish() {
		running = false;
		synchronized (semaphore) {
			semaphore.notify();
		}
		logger.debug(String.format("[%s] Finished: %s", name, getFinishString()));
	}

	protected boolean needReport() {
		// A reportEach of -1 turns off count-triggered reports.
		return reportEach != -1 && cntValues >= reportEach;
	}
	
	/**
	 * The background loop schedules itself from lastReport, which only start and implementations
	 * set.
	 */
	abstract public void report();
	
	abstract public String getFinishString();
	
}

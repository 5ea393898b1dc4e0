/*
 * Logs progress of a named job through the given logger. start records the start time and, when
 * reportInterval is positive, launches a background thread that reports once per interval. work
 * adds to a running count and reports early once more than batchSize items have arrived since the
 * last report. finish logs the total and the average rate, then wakes the background thread so its
 * loop can end. Both paths share report, which logs the count and rate since the previous report,
 * or one stall message while nothing new arrives.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.monitoring;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.text.DecimalFormat;

public class SimpleReporter implements ISimpleReporter {

	/**
	 * Pads minutes and seconds to two digits, so 65 s reads 01:05.
	 */
	private static final DecimalFormat NF_2 = new DecimalFormat("00");
	/**
	 * Gives one decimal place; used for the overall rate and the seconds branch of formatTime.
	 */
	private static final DecimalFormat FNF = new DecimalFormat("#,###.0");
	private static final DecimalFormat NNF = new DecimalFormat(",##0");

	private final String name;
	private final ILogger logger;
	private final long batchSize;
	private final long reportInterval;

	private long counter = 0;
	private long lastCounter = 0;
	/**
	 * Stays -1 until start runs; finish and report measure elapsed time from it.
	 */
	private long started = -1;
	private long lastReport = -1;
	/**
	 * Stays -1 until the first work call, which keeps report silent before any work arrives.
	 */
	private long lastWork = -1;

	private boolean stall = false;
	private boolean running = false;

	/**
	 * Monitor the background thread waits on, so finish can wake it before its interval ends.
	 */
	private Object semaphore = new Object();

	public SimpleReporter(String name, ILogger logger, long batchSize, long reportInterval) {
		this.name = name;
		this.logger = logger;
		this.batchSize = batchSize;
		this.reportInterval = reportInterval;
	}

	@Override
	public void start() {
		logger.debug(String.format("[%s] Started...", name));
		started = lastReport = System.currentTimeMillis();
		// A non-positive interval starts no thread, and reports then come only from work.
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
							report();
						} else {
							// Sleeps only until the next interval boundary: with interval 5000,
							// last report at 1000 and now 3000, it waits 3000 ms.
							waitTime = (lr + reportInterval) - now;
						}
						try {
							synchronized (semaphore) {
								semaphore.wait(waitTime);
							}
						} catch (InterruptedException e) {
							logger.warn(String.format("[%s] Interrupted", name));
							break;
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void finish() {
		long diff = System.currentTimeMillis() - started;
		// Average over the whole run: 12,000 items in 4,000 ms give 3,000.0 /s.
		double rps = 1000.0 * counter / diff;
		logger.debug(String.format("[%s] Finished. Total %d in %s (%s /s)", name, counter, formatTime(diff), FNF.format(rps)));
		// The flag is cleared before notify, so the woken loop exits on its next check.
		running = false;
		synchronized (semaphore) {
			semaphore.notify();
		}
	}

	@Override
	public void work(long recCount) {
		lastWork = System.currentTimeMillis();
		counter += recCount;
		// The test is strictly greater: with batchSize 1000, a report fires once 1001 items have
		// accumulated.
		if (counter - lastCounter > batchSize) {
			report();
		}
	}

	private void report() {
		if (lastWork == -1) {
			return;
		}
		long now = System.currentTimeMillis();
		long diff = now - lastReport;
		long workDelta = counter - lastCounter;
		// Both marks advance even on a stall, so the next report covers only the following
		// interval.
		lastCounter = counter;
		lastReport = now;
		if (workDelta == 0) {
			if (!stall) {
				stall = true;
				logger.debug(String.format("[%s] Stall!", name));
			}
			return;
		} else {
			stall = false;
		}
		double rps = 1000.0 * workDelta / diff;
		logger.debug(
			String.format(
				"[%s] Processed %s in %s (%s /s) (%s total in %s)",
				name, NNF.format(workDelta), formatTime(diff), NNF.format(rps), NNF.format(counter), formatTime(now - started)
			)
		);
	}

	/**
	 * Picks a unit by size: 754 gives 754 ms, 2500 gives 2.5 s, 125000 gives 02:05, and 7200000
	 * gives 2.0 hours.
	 */
	private String formatTime(long delta) {
		if (delta < 1000) {
			return "" + delta + " ms";
		} else if (delta < 10000) {
			return FNF.format(delta / 1000.0) + " s";
		} else if (delta < 3600000) {
			long minutes = delta / 60000;
			long seconds = (delta % 60000) / 1000;
			return NF_2.format(minutes) + ":" + NF_2.format(seconds);
		} else {
			return "" + (delta / 3600000.0) + " hours";
		}
	}

}

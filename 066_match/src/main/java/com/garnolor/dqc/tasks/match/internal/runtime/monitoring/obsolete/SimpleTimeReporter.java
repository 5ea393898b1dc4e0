/*
 * Prints timestamped progress of a named job to standard output rather than to a logger. start
 * records the start time and, for a positive reportInterval, starts a thread that wakes once per
 * interval. It prints the units finished since the previous report and their rate, or one stall
 * line while none finish. finish prints the total and the overall rate, then wakes that thread so
 * it can stop. workFinished counts each unit, while workStarted, workPause and workResume track
 * its active time in nanoseconds, leaving out pauses.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.monitoring.obsolete;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.text.DecimalFormat;
import java.util.Date;

class SimpleTimeReporter {

	private static final ThreadSafeSimpleDateFormat DF = new ThreadSafeSimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	private static final DecimalFormat FNF = new DecimalFormat("#,###.0##");
	private static final DecimalFormat NNF = new DecimalFormat(",##0");

	private final String name;
	private final long batchSize;
	private final long reportInterval;

	private long counter = 0;
	private long lastCounter = 0;
	private long started = -1;
	private long lastReport = -1;

	private boolean stall = false;
	private boolean running = false;

	private Object semaphore = new Object();

	public SimpleTimeReporter(String name, long batchSize, long reportInterval) {
		this.name = name;
		this.batchSize = batchSize;
		this.reportInterval = reportInterval;
	}

	public void start() {
		System.out.println(String.format("%s [" + name + "] Started...", DF.format(new Date())));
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
							// Reports once a full interval has passed; otherwise it sleeps until
							// the next boundary, so with interval 5000, last report at 1000 and
							// now 3000, it waits 3000 ms.
							if (now - lr >= reportInterval) {
								report();
							} else {
								waitTime = (lr + reportInterval) - now;
							}
							try {
								synchronized (semaphore) {
									semaphore.wait(waitTime);
								}
							} catch (InterruptedException e) {
								System.err.println("Interrupted");
								break;
							}
						}
					}
				}).start();
			}
	}

	public void finish() {
		long diff = System.currentTimeMillis() - started;
		// Overall rate: 300 units in 60,000 ms give 5.0 /s.
		double rps = 1000.0 * counter / diff;
		System.out.println(String.format("%s [" + name + "] Finished. Total %d in %s (%s /s)", DF.format(new Date()), counter,
				formatTime(diff), FNF.format(rps)));
		// The flag is cleared before notify, so the woken loop leaves on its next check.
		running = false;
		synchronized (semaphore) {
			semaphore.notify();
		}
	}

	private long curTime;
	private long curStart;
	private long curFinish;
	
	public void workStarted() {
		// Resets the active time for a new unit.
		curStart = System.nanoTime();
		curTime = 0;
	}

	public void workPause() {
		// Adds the span since the last start or resume, then marks the unit paused with curStart
		// -1; pausing twice without a resume fails the assertion.
		curTime += System.nanoTime() - curStart;
		AssertUtil.assertTrue(curStart != -1, "CODE: resume during resume?");
		curStart = -1;
	}
	
	public void workResume() {
		// Opens a new span, which the next pause adds to curTime.
		curStart = System.nanoTime();
	}
	
	public void workFinished() {
		curFinish = System.nanoTime();
		// Only this call advances counter, so reports count finished units.
		counter++;
	}

	private void report() {
		long now = System.currentTimeMillis();
		long diff = now - lastReport;
		long workDelta = counter - lastCounter;
		lastCounter = counter;
		lastReport = now;
		// An interval with no finished units prints one stall line, which does not repeat until
		// work resumes.
		if (workDelta == 0) {
			if (!stall) {
				stall = true;
				System.out.println(String.format("%s [" + name + "] Stall!", DF.format(new Date(now))));
			}
			return;
		} else {
			stall = false;
		}
		double rps = 1000.0 * workDelta / diff;
		System.out.println(
			String.format(
				"%s [" + name + "] Processed %d in %s (%s /s) (%d total)", DF.format(new Date(now)), workDelta, formatTime(diff),
				NNF.format(rps), counter
			)
		);
	}

	/**
	 * Works like the logger version but without padding: 754 gives 754 ms, 2500 gives 2.5 s, and
	 * 125000 gives 2:5.
	 */
	private String formatTime(long delta) {
		if (delta < 1000) {
			return "" + delta + " ms";
		} else if (delta < 10000) {
			return FNF.format(delta / 1000.0) + " s";
		} else if (delta < 3600000) {
			long minutes = delta / 60000;
			long seconds = (delta % 60000) / 1000;
			return minutes + ":" + seconds;
		} else {
			return "" + (delta / 3600000.0) + " hours";
		}
	}


}

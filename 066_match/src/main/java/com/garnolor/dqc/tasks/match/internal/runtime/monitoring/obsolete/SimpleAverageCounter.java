/*
 * Keeps a running mean of nonzero values and logs it with its unit on the base reporter's
 * schedule.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.monitoring.obsolete;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

public class SimpleAverageCounter extends AbstractSimpleReporter {
	
	private final String unit;
	private double average;
	private long count;
	
	
	public SimpleAverageCounter(String name, String unit, ILogger logger, long reportEach, long reportInterval) {
		super(name, logger, reportEach, reportInterval);
		this.unit = unit;
	}
	
	public void nextValue(long val) {
		// Zero values are neither averaged nor counted.
		if (val == 0) {
			return;
		}
		
		// Updates the mean without keeping a sum: a mean of 10 over 2 values, plus 16, gives
		// 10*2/3 + 16/3 = 12.
		average = average * count / (count + 1) + (double) val / (count + 1);
		count++;
		onNextValue();
	}
	
	@Override
	public void report() {
		long now = System.currentTimeMillis();
		lastReport = now;
		logger.debug(String.format("[%s] %s %s", name, FNF.format(average), unit));
	}

	@Override
	public String getFinishString() {
		return String.format("%s %s", FNF.format(average), unit);
	}
	
}

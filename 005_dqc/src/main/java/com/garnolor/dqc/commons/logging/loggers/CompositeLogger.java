/*
 * Fans every logging call out to a fixed array of delegate loggers, in array order. Sub loggers
 * are built the same way: each delegate makes its own sub logger and the results are wrapped in a
 * new composite. The composite has no name and reports no children. An exception from one delegate
 * propagates and stops the loop, so the later delegates are not called.
 */
package com.garnolor.dqc.commons.logging.loggers;

import java.util.Collections;
import java.util.List;

public class CompositeLogger implements ILogger {
	/**
	 * Kept as the caller's array, not copied, so later writes into that array change which loggers
	 * receive messages.
	 */
	private final ILogger[] loggers;

	public CompositeLogger(final ILogger[] loggers) {
		this.loggers = loggers;
	}

	@Override
	public void debug(final String msg) {
		for (int i = 0; i < this.loggers.length; i++)
			this.loggers[i].debug(msg);
	}

	@Override
	public void debug(final String msg, final Throwable t) {
		for (int i = 0; i < this.loggers.length; i++)
			this.loggers[i].debug(msg, t);
	}

	@Override
	public void info(final String msg) {
		for (int i = 0; i < this.loggers.length; i++)
			this.loggers[i].info(msg);
	}

	@Override
	public void info(final String msg, final Throwable t) {
		for (int i = 0; i < this.loggers.length; i++)
			this.loggers[i].info(msg, t);
	}

	@Override
	public void warn(final String msg) {
		for (int i = 0; i < this.loggers.length; i++)
			this.loggers[i].warn(msg);
	}

	@Override
	public void warn(final String msg, final Throwable t) {
		for (int i = 0; i < this.loggers.length; i++)
			this.loggers[i].warn(msg, t);
	}

	@Override
	public void fatal(final String msg, final Throwable t) {
		for (int i = 0; i < this.loggers.length; i++)
			this.loggers[i].fatal(msg, t);
	}

	@Override
	public void fatal(final String msg) {
		for (int i = 0; i < this.loggers.length; i++)
			this.loggers[i].fatal(msg);
	}

	@Override
	public ILogger createSubLogger(final String name) {
		// One slot per delegate, filled in the same order, so position i of the new composite is
		// the sub logger of delegate i.
		final ILogger loggers[] = new ILogger[this.loggers.length];
		for (int i = 0; i < loggers.length; i++)
			loggers[i] = this.loggers[i].createSubLogger(name);
		return new CompositeLogger(loggers);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public List<ILogger> getChildren() {
		return Collections.emptyList();
	}

}

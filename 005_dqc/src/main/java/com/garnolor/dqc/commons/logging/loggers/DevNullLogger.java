/*
 * A logger that does nothing: each log method has an empty body, so messages and throwables are
 * dropped and nothing is thrown. It can be passed wherever an ILogger is required.
 */
package com.garnolor.dqc.commons.logging.loggers;

import java.util.Collection;
import java.util.Collections;

/**
 * Logger that discards every message; its sub-loggers are the logger itself.
 */
public class DevNullLogger implements ILogger {

	/**
	 * Shared instance; the logger holds no state.
	 */
	public static final DevNullLogger LOGGER = new DevNullLogger();

	@Override
	public void debug(final String msg) {
	}

	@Override
	public void debug(final String msg, final Throwable t) {
	}

	@Override
	public void info(final String msg) {
	}

	@Override
	public void info(final String msg, final Throwable t) {
	}

	@Override
	public void warn(final String msg) {
	}

	@Override
	public void warn(final String msg, final Throwable t) {
	}

	@Override
	public void fatal(final String msg, final Throwable t) {
	}

	@Override
	public void fatal(final String msg) {
	}

	@Override
	public String getName() {
		// It has no name, so callers that read the name must handle null.
		return null;
	}

	@Override
	public ILogger createSubLogger(final String name) {
		// Returning this means a sub-logger at any depth is the same silent instance, and no new
		// object is created.
		return this;
	}

	@Override
	public Collection<ILogger> getChildren() {
		// Always empty: the only sub-logger is this instance, and it is not listed as a child.
		return Collections.emptyList();
	}
}

package com.garnolor.dqc.commons.logging.loggers;

/**
 * Localized logger that discards every message without looking up its key; its sub-loggers are
 * the logger itself.
 */
public class NoLocLogger extends DevNullLogger implements ILocLogger {

	/**
	 * Shared instance; the logger holds no state.
	 */
	public static final NoLocLogger INSTANCE = new NoLocLogger();

	/**
	 * The narrower return type lets localized callers keep an ILocLogger without a cast.
	 */
	@Override
	public ILocLogger createSubLogger(final String name) {
		return this;
	}

	/**
	 * The key is not looked up and the arguments are not formatted, so discarded messages cost
	 * only the call.
	 */
	@Override
	public void fatal(final String key, final Object... args) {
	}

	@Override
	public void fatal(final String key, final Throwable t, final Object... args) {
	}

	@Override
	public void warn(final String key, final Object... args) {
	}

	@Override
	public void warn(final String key, final Throwable t, final Object... args) {
	}

	@Override
	public void info(final String key, final Object... args) {
	}

	@Override
	public void info(final String key, final Throwable t, final Object... args) {
	}

	@Override
	public void debug(final String key, final Object... args) {
	}

	@Override
	public void debug(final String key, final Throwable t, final Object... args) {
	}
}

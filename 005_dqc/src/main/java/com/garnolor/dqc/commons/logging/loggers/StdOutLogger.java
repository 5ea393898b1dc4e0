/*
 * Builds structured loggers backed by a StdOutLogWriter, passing the flags through unchanged. The
 * no-argument form passes false.
 */
package com.garnolor.dqc.commons.logging.loggers;

import com.garnolor.dqc.commons.logging.appenders.StdOutLogWriter;

public class StdOutLogger extends StructuredLogger {

	/**
	 * Shared ready-made instance. Setting its log writer affects every caller that uses it.
	 */
	public static final StdOutLogger INSTANCE = new StdOutLogger();

	public StdOutLogger() {
		this(false);
	}

	public StdOutLogger(final boolean useStdErr) {
		super(new StdOutLogWriter(useStdErr));
	}

	public StdOutLogger(final boolean useStdErr, final boolean logMillis) {
		super(new StdOutLogWriter(useStdErr, logMillis));
	}

}

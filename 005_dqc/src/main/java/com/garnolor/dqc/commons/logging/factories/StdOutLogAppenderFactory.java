/*
 * Configurable factory that builds a console appender from two flags, useStdErr and logMillis,
 * both false by default, and reports its configured name. Each createLogAppender call returns a
 * new appender.
 */
package com.garnolor.dqc.commons.logging.factories;

import com.garnolor.dqc.commons.logging.appenders.IAppenderContext;
import com.garnolor.dqc.commons.logging.appenders.ILogAppender;
import com.garnolor.dqc.commons.logging.appenders.StdOutLogAppender;

/**
 * Creates StdOut logger
 */
public class StdOutLogAppenderFactory implements ILogAppenderFactory {

	private String name;
	private boolean useStdErr = false;
	private boolean logMillis = false;

	@Override
	public ILogAppender createLogAppender(IAppenderContext context) {
		// The context argument is not used here; the flags are read at call time, so changing them
		// affects only appenders created afterwards.
		return new StdOutLogAppender(this.useStdErr, this.logMillis);
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isUseStdErr() {
		return useStdErr;
	}

	/**
	 * When set, use stderr instead of stdout
	 */
	public void setUseStdErr(boolean useStdErr) {
		this.useStdErr = useStdErr;
	}

	/**
	 * @see StdOutLogAppender#setLogMillis
	 */
	public boolean isLogMillis() {
		return logMillis;
	}

	/**
	 * @see StdOutLogAppender#setLogMillis
	 */
	public void setLogMillis(boolean logMillis) {
		this.logMillis = logMillis;
	}

	@Override
	public String toString() {
		return String.format("StdOutLogAppender [ useStrErr='%b' ]", useStdErr);
	}

}

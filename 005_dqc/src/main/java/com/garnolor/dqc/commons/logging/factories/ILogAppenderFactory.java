package com.garnolor.dqc.commons.logging.factories;

import com.garnolor.dqc.commons.logging.appenders.IAppenderContext;
import com.garnolor.dqc.commons.logging.appenders.ILogAppender;

import java.io.IOException;

/**
 * Factory of log appenders. It creates {@link ILogAppender} for
 * given logging facility.
 */
public interface ILogAppenderFactory {

	/**
	 * Name of log appender
	 */
	public String getName();
	/**
	 * Create log appender.
	 *
	 * @param context
	 *            - log appender context
	 */
	public ILogAppender createLogAppender(IAppenderContext context) throws IOException;
}

package com.garnolor.dqc.commons.logging.factories;

import com.garnolor.dqc.commons.logging.appenders.IAppenderContext;
import com.garnolor.dqc.commons.logging.appenders.ILogAppender;
import com.garnolor.dqc.commons.logging.appenders.Slf4jLogAppender;

/**
 * Creates Slf4j logger
 */
public class Slf4jLogAppenderFactory implements ILogAppenderFactory {

	/**
	 * Only returned by getName; the appender itself gets no name.
	 */
	private String name;

	@Override
	public ILogAppender createLogAppender(IAppenderContext context) {
		// The context is ignored; slf4j's own configuration decides where records go.
		return new Slf4jLogAppender();
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Names the appender it creates, as FileLogAppenderFactory does.
		return "Slf4jLogAppender";
	}

}

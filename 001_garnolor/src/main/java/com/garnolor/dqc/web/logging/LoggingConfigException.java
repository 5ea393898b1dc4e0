/*
 * Checked exception for failures in setting up log appenders from the web console, with optional
 * cause.
 */
package com.garnolor.dqc.web.logging;

/**
 * 
 * Logging configuration exception.
 * 
 */
public class LoggingConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoggingConfigException(String msg) {
		super(msg);
	}

	public LoggingConfigException(String msg, Throwable cause) {
		super(msg, cause);
	}

}

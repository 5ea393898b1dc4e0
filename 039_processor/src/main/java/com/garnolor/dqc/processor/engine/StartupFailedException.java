package com.garnolor.dqc.processor.engine;

/**
 * Exception that is thrown when the plan model startup fails.
 */
public class StartupFailedException extends Exception {
	/**
	 * Fixed serialization id for this exception class.
	 */
	private static final long serialVersionUID = 525525468705406935L;

	public StartupFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.garnolor.dqc.processor.engine;

/**
 * Exception used for invalid config.
 */
public class InvalidConfigException extends Exception {
	/**
	 * Fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -2338910116417743812L;

	/**
	 * Creates new exception.
	 * @param message exception message
	 * @param cause a root cause
	 */
	public InvalidConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}

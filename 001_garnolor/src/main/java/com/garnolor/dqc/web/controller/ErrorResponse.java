package com.garnolor.dqc.web.controller;

/**
 * Body of the REST response sent when a request fails, see {@link BaseRestController}.
 */
public class ErrorResponse {

	/** Error message */
	private String message;

	/** The exception which caused the error */
	private Exception exception;

	/**
	 * @return the error message
	 */
	public String getMessage() {
		// Null until set; the class sets no default message or exception.
		return message;
	}

	/**
	 * @param message
	 *            the error message
	 */
	public void setMessage(final String message) {
		this.message = message;
	}

	/**
	 * @return the exception which caused the error
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * @param exception
	 *            the exception which caused the error
	 */
	public void setException(final Exception exception) {
		this.exception = exception;
	}
}

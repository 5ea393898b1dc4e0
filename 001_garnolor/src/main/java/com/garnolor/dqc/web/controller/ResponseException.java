package com.garnolor.dqc.web.controller;

import org.springframework.http.HttpStatus;

/**
 * Exception thrown by REST controllers. Carries the HTTP status which is sent back to the client
 * by {@link BaseRestController#exceptionHandler(ResponseException)}.
 */
public class ResponseException extends Exception {

	private static final long serialVersionUID = 5307418245913962147L;

	/** HTTP status of the response */
	private final HttpStatus status;

	/**
	 * Creates a new instance.
	 * 
	 * @param status
	 *            the HTTP status of the response
	 * @param message
	 *            the error message
	 */
	public ResponseException(final HttpStatus status, final String message) {
		// The message is kept by Exception, so getMessage returns it.
		super(message);
		// The status is fixed at construction and sent back as it is, including null.
		this.status = status;
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param status
	 *            the HTTP status of the response
	 * @param message
	 *            the error message
	 * @param cause
	 *            the cause
	 */
	public ResponseException(final HttpStatus status, final String message, final Throwable cause) {
		// The cause stays available through getCause; the status works as in the two-argument
		// form.
		super(message, cause);
		this.status = status;
	}

	/**
	 * @return the HTTP status of the response
	 */
	public HttpStatus getStatus() {
		return status;
	}
}

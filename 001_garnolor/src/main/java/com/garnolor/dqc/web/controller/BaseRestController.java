package com.garnolor.dqc.web.controller;

import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLoggerFactory;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Base REST controller. Provides an exception handler which wraps the error into a response. Tags the response
 * with HTTP code sent by the Exception.
 */
public abstract class BaseRestController extends BaseController {
	/**
	 * Static and shared by every subclass, so all REST errors are logged under this class.
	 */
	private static final SemanticLogger logger = SemanticLoggerFactory.getLogger(BaseRestController.class);

	/**
	 * Creates a new instance.
	 * 
	 * @param serverConfig
	 *            the server configuration
	 */
	public BaseRestController(final IServerConfig serverConfig) {
		super(serverConfig);
	}

	/**
	 * Exception handler which wraps the error into a response which is sent back to user.
	 * Sets HTTP code according to the exception's status.
	 * 
	 * @param ex
	 *            the thrown exception
	 * @return the REST response
	 */
	@ExceptionHandler(ResponseException.class)
	public ResponseEntity<ErrorResponse> exceptionHandler(ResponseException ex) {
		ErrorResponse error = new ErrorResponse();
		// The message is always the fixed text "Error"; the details travel in the attached
		// exception.
		error.setMessage("Error");
		error.setException(ex);

		// Logged as a warning with the full throwable before the response is built, so the cause
		// stays in the log whatever the client does with the body.
		logger.messageId("Unable to process REST request: " + ex.getMessage()).throwable(ex).warn();
		return new ResponseEntity<ErrorResponse>(error, ex.getStatus());
	}
}

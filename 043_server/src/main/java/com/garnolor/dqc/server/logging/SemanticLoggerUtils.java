package com.garnolor.dqc.server.logging;

import com.garnolor.lib.logging.semanticlogger.core.api.LogMessageBuilder;
import com.garnolor.lib.logging.semanticlogger.core.api.LogMessageLogging;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLoggerFactory;

/**
 * This is helper class for easier building of log messages.
 */
public class SemanticLoggerUtils {

	private static final String EXCEPTION_MSGID = "exception";
	private static final String PARM_MESSAGE = "message";

	/**
	 * Get the logger
	 * @param cls used as logger identifier
	 * @return logger
	 */
	public static SemanticLogger getLogger(Class<?> cls) {
		// With no class given, the first stack frame outside this class names the logger; index 2
		// skips getStackTrace and this method.
		if (cls == null) {
			// Find who is our caller
			StackTraceElement[] stk = Thread.currentThread().getStackTrace();
			String myName = SemanticLoggerUtils.class.getName();
			for (int i = 2; i < stk.length; i++) {
				String className = stk[i].getClassName();
				if (!myName.equals(className)) {
					return SemanticLoggerFactory.getLogger(className);
				}
			}
			// Only reached when every remaining frame belongs to this class.
			return SemanticLoggerFactory.getLogger(myName);
		} else {
			return SemanticLoggerFactory.getLogger(cls);
		}
	}

	/**
	 * Creates message for exception. You only need to call appropriate ".debug()", ".info()", .".warn()" or ".error()" method on result.
	 *
	 * @param cls     used as logger identifier
	 * @param thr     exception to include in logs
	 * @param message message text, may be null
	 * @param params  parameters of message flattened as array of name, value pairs.
	 * @return builder that provide fluent API
	 */
	public static LogMessageLogging buildException(Class<?> cls, Throwable thr, String message, Object... params) {
		return buildException(getLogger(cls), thr, message, params);
	}

	/**
	 * Creates message for exception. You only need to call appropriate ".debug()", ".info()", .".warn()" or ".error()" method on result.
	 *
	 * @param log     to be used as logger, must not be null
	 * @param thr     exception to include in logs
	 * @param message message text, may be null
	 * @param params  parameters of message flattened as array of name, value pairs.
	 * @return builder that provide fluent API
	 */
	public static LogMessageLogging buildException(SemanticLogger log, Throwable thr, String message, Object... params) {
		return appendParams(log.messageId(EXCEPTION_MSGID), message, params).throwable(thr);
	}

	/**
	 * Creates new message. You only need to call appropriate ".debug()", ".info()", .".warn()" or ".error()" method on result.
	 *
	 * @param cls    used as logger identifier
	 * @param msgId  message identifier
	 * @param message message text in English, may be null
	 * @param params parameters of message flattened as array of name, value pairs.
	 * @return builder that provide fluent API
	 */
	public static LogMessageBuilder buildMessage(Class<?> cls, String msgId, String message, Object... params) {
		return buildMessage(getLogger(cls), msgId, message, params);
	}

	/**
	 * Creates new message. You only need to call appropriate ".debug()", ".info()", .".warn()" or ".error()" method on result.
	 *
	 * @param log    to be used as logger, must not be null
	 * @param msgId  message identifier
	 * @param message message text in English, may be null
	 * @param params parameters of message flattened as array of name, value pairs.
	 * @return builder that provide fluent API
	 */
	public static LogMessageBuilder buildMessage(SemanticLogger log, String msgId, String message, Object... params) {
		return appendParams(log.messageId(msgId), message, params);
	}

	/**
	 * A null message adds no "message" parameter.
	 */
	private static LogMessageBuilder appendParams(LogMessageBuilder builder, String message, Object[] params) {
		if (message != null) {
			builder = builder.param(PARM_MESSAGE, message);
		}
		// Params are read as name, value pairs: {"a", 1, "b", null} adds only a=1. Pairs with a
		// null value are dropped, an odd trailing name is ignored, and a null name with a non-null
		// value throws NullPointerException.
		for (int i = 1; i < params.length; i += 2) {
			Object value = params[i];
			if (value != null) {
				builder = builder.param(params[i - 1].toString(), value);
			}
		}
		return builder;
	}

}

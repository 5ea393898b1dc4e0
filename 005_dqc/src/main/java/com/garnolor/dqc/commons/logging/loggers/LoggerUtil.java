/*
 * Writes each failure message as a separate fatal entry, prefixed by a given string, or by two
 * spaces by default.
 */
package com.garnolor.dqc.commons.logging.loggers;

import java.util.List;

public class LoggerUtil {
	public static void renderFailures(final ILogger logger, final List<String> messages) {
		renderFailures(logger, messages, "  ");
	}

	public static void renderFailures(final ILogger logger, final List<String> messages, final String prefix) {
		for (final String msg: messages)
			logger.fatal(prefix + msg);
	}
}

/*
 * Builds a java.util.logging ConsoleHandler and applies the filter, formatter and encoding taken
 * from HandlerInfo, each only when it is configured.
 */
package com.garnolor.dqc.commons.logging.handlers;

import java.io.UnsupportedEncodingException;
import java.util.logging.ConsoleHandler;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;

/**
 * {@link HandlerInfo} for wrapping {@link ConsoleHandler}s
 * instances.
 */
public class ConsoleHandlerInfo extends HandlerInfo {
	public ConsoleHandlerInfo() {

	}

	/** {@inheritDoc} */
	@Override
	public Handler createHandler() {
		ConsoleHandler ret = new ConsoleHandler();
		Filter filter = createFilter();
		// A null filter or formatter leaves the ConsoleHandler's own default in place rather than
		// clearing it.
		if (filter != null) {
			ret.setFilter(filter);
		}
		Formatter format = createFormatter();
		if (format != null) {
			ret.setFormatter(format);
		}
		String enc = getEncoding();
		if (enc != null) {
			try {
				ret.setEncoding(enc);
			} catch (UnsupportedEncodingException uee) {
				// An encoding the platform does not support becomes an unchecked exception, so
				// handler creation fails instead of carrying on with the default charset.
				throw new IllegalStateException("Bad encoding for console handler: " + enc + " "
						+ "(" + uee.getMessage() + ")");
			}
		}
		return ret;
	}
}

package com.garnolor.dqc.commons.logging.handlers;

import java.util.logging.Formatter;

/**
 * Provide {@link Formatter} for logging {@link Handler}s.
 */
public abstract class FormatterInfo {

	/**
	 * Each createFormatter call should return a new instance, because formatters such as
	 * ExtendedFormatter keep state.
	 */
	public FormatterInfo() {
	}

	/**
	 * Creat new formatter instance.
	 */
	public abstract Formatter createFormatter();
}

package com.garnolor.dqc.commons.logging.handlers;

import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;

/**
 * Provides {@link Handler}s with attached {@link Filter} and {@link Formatter} instances.
 */
public abstract class HandlerInfo {
	/**
	 * All three settings are optional; when null, the handler's own default is kept.
	 */
	private String encoding;
	private FormatterInfo formatter;
	private FilterInfo filter;

	/**
	 * Create new handler instance.
	 */
	public abstract Handler createHandler();

	/**
	 * Creates filter which can be used for newly created {@link Handler}s.
	 */
	protected Filter createFilter() {
		// Returns null when no filter is configured, and callers then skip setFilter.
		FilterInfo info = getFilter();
		return (info != null) ? info.createFilter() : null;
	}

	/**
	 * Creates formatter which can be used for newly created {@link Handler}s.
	 */
	protected Formatter createFormatter() {
		// Returns null when no formatter is configured, and the handler keeps its built-in
		// formatter.
		FormatterInfo info = getFormatter();
		return (info != null) ? info.createFormatter() : null;
	}

	/**
	 * Returns handler encoding.
	 */
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Returns filter definition.
	 */
	public FilterInfo getFilter() {
		return filter;
	}

	public void setFilter(FilterInfo filter) {
		this.filter = filter;
	}

	/**
	 * Returns formatter definition.
	 */
	public FormatterInfo getFormatter() {
		return formatter;
	}

	public void setFormatter(FormatterInfo formatter) {
		this.formatter = formatter;
	}

}

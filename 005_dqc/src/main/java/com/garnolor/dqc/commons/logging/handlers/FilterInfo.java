package com.garnolor.dqc.commons.logging.handlers;

import java.util.logging.Filter;

/**
 * Create custom {@link Filter} for logging handlers.
 */
public abstract class FilterInfo {
	/**
	 * Subclasses supply the concrete Filter; a fresh instance is created per handler.
	 */
	public FilterInfo() {
	}

	/**
	 * Create new filter instance.
	 */
	public abstract Filter createFilter();
}

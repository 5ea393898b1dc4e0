package com.garnolor.dqc.commons.properties;

public interface IProgressMonitor {

	/**
	 * Add number to total
	 *
	 * @param total
	 */
	void addTotal(final long total);

	/**
	 * Add number to actual progress
	 *
	 * @param count
	 */
	void addCount(final long count);
}

package com.garnolor.dqc.server.metrics;

/**
 * Looks up metrics in the tree by their id path.
 */
public interface IMetricService {

	/**
	 * Returns the root metric group.
	 *
	 * @return the root metric group
	 */
	public IMetricGroup getRootMetricGroup();

	/**
	 * Finds the metric with the supplied ID or null if not found.
	 * This works equals to {@link #findMetric(IMetricGroup, String[])}
	 * with the root metric group.
	 *
	 * @return found metric or null
	 */
	public IMetric findMetric(String [] path);

	/**
	 * Searches the metric with the path in the supplied group.
	 *
	 * @return found metric or null
	 */
	public IMetric findMetric(IMetricGroup group, String [] path);
}

package com.garnolor.dqc.server.metrics;

/**
 * Storage that links consecutive samplings, keyed by metric id and part id.
 */
public interface IMetricHistoryStore {

	/**
	 * Get the value of last previous value of the metric. If 
	 * there was no metric stored yet, null is returned.
	 */
	public Object getPreviousValue(String metricId, String partId);
	
	/**
	 * Put value that should be stored for future getPreviousValue().
	 * Note: this does not change the 'last' value.
	 */
	public void setCurrentValue(String metricId, String partId, Object value);
	
	/**
	 * Returns a store that namespaces part ids under the given name, so nested metrics do not
	 * collide.
	 */
	public IMetricHistoryStore createSubStore(String name);
}

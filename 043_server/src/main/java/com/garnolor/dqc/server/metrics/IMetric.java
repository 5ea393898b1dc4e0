/*
 * A leaf of the metric tree; its value is computed against a history store so it can use earlier
 * samples.
 */
package com.garnolor.dqc.server.metrics;

public interface IMetric {

	//---------------------------------------------------------------------
	// Tree structure
	//---------------------------------------------------------------------
	
	public IMetricGroup getParent();
	
	public String getId();
	public String getFullId();
	
	public String getName();
	public double getValue(IMetricHistoryStore history);	
	public MetricUnit getUnit();
}

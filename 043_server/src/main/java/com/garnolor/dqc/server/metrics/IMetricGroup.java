/*
 * An inner node of the metric tree that lists its child metrics and subgroups and looks up a
 * single child by its id.
 */
package com.garnolor.dqc.server.metrics;

public interface IMetricGroup {

	//---------------------------------------------------------------------
	// Tree structure
	//---------------------------------------------------------------------
	
	public IMetricGroup getParent();
	
	public String getId();
	public String getFullId();
	
	public String getName();
	
	public IMetric getMetric(String metricId);
	
	public IMetricGroup getSubGroup(String groupId);
	
	public IMetric[] getMetrics();
	public IMetricGroup[] getSubGroups();
}

/*
 * Gives metrics a per-sample view of their previous values: reads come from the map of the last
 * run, and writes go to a fresh map that the caller takes with getCurrentValues and passes into
 * the next store. Sub-stores prefix part ids so nested metrics keep separate keys.
 */
package com.garnolor.dqc.server.metrics;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MetricHistoryStore implements IMetricHistoryStore {

	
	private Map<String,Object> oldValues;
	private HashMap<String,Object> newValues;
	
	public MetricHistoryStore(Map<String,Object> oldValues) {
		this.newValues = new HashMap<String, Object>();
		this.oldValues = oldValues;
	}
	
	public Map<String,Object> getCurrentValues() {
		return newValues;
	}
	
	@Override
	public Object getPreviousValue(String metricId, String partId) {		
		// Keys join the metric and part ids with '/', so ("cpu","load") is stored under
		// "cpu/load".
		return oldValues.get(metricId + '/' + partId);
	}

	@Override
	public void setCurrentValue(String metricId, String partId, Object value) {
		newValues.put(metricId + '/' + partId, value);
	}
	
	@Override
	public IMetricHistoryStore createSubStore(String name) {
		return new SubStore(this, name);
	}

	
	private static class SubStore implements IMetricHistoryStore {

		private final IMetricHistoryStore delegate;
		private final String prefix;

		public SubStore(IMetricHistoryStore delegate, String prefix) {
			AssertUtil.assertNotNull(StringUtil.trimToNull(prefix), "prefix cannot be null or empty");

			this.delegate = delegate;
			// Each level adds "name>" to the part id, so part "x" in sub-store "b" under sub-store
			// "a" is stored as "metricId/a>b>x"; a blank name is rejected.
			this.prefix = prefix + '>';
		}
		
		@Override
		public Object getPreviousValue(String metricId, String partId) {
			return delegate.getPreviousValue(metricId, prefix + partId);
		}

		@Override
		public void setCurrentValue(String metricId, String partId, Object value) {
			delegate.setCurrentValue(metricId, prefix + partId, value);
		}
		
		@Override
		public IMetricHistoryStore createSubStore(String name) {
			return new SubStore(this, name);
		}
	}
}

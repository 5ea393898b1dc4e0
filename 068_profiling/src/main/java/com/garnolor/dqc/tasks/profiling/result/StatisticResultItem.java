/*
 * Holds one statistic value with the drill-down row index it points at, plus an optional count;
 * the two-argument constructor leaves the count null.
 */
package com.garnolor.dqc.tasks.profiling.result;

public class StatisticResultItem {

	private final Object value;
	/**
	 * Boxed so that "no count" stays distinct from a count of zero.
	 */
	private final Long count;
	private final long drillDownIndex;
	
	public StatisticResultItem(Object value, long drillDownIndex) {
		this(value, drillDownIndex, null);
	}
	
	public StatisticResultItem(Object value, long drillDownIndex, Long count) {
		this.value = value;
		this.drillDownIndex = drillDownIndex;
		this.count = count;
	}

	public Object getValue() {
		return value;
	}

	public long getDrillDownIndex() {
		return drillDownIndex;
	}
	
	public Long getCount() {
		return count;
	}
}

/*
 * Bundles statistic results and converts them into a StatBean array in the same order, calling
 * getBean on each one every time its own getBean is called.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.StatBean;

/**
 * Result of profiling statistics.
 * @see ProfilingResult
 */
public class StatisticBundleResult extends ProfilingResult<StatBean[]> {

	private final StatisticResult[] statistics;


	public StatisticBundleResult(StatisticResult[] results) {
		this.statistics = results;
	}


	@Override
	public StatBean[] getBean() {
		StatBean[] beans = new StatBean[statistics.length];
		for (int i = 0; i < beans.length; i++) {
			beans[i] = statistics[i].getBean();
		}
		return beans;
	}

}

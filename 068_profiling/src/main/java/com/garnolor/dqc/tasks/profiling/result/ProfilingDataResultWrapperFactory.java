/*
 * Singleton factory that turns a statistics bundle into a DataProfilingPartialResultWrapper
 * carrying only quantile items. create calls parseOutliers, which builds the bundle's stat beans
 * and flattens the results of every bean of type QUANTILES into one list.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.api.DataProfilingPartialResultWrapper;
import com.garnolor.profiling.results.bean.StatBean;
import com.garnolor.profiling.results.bean.StatItemBean;
import com.garnolor.profiling.results.model.ColumnStatisticType;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ProfilingDataResultWrapperFactory {

	private static final ProfilingDataResultWrapperFactory INSTANCE = new ProfilingDataResultWrapperFactory();


	private ProfilingDataResultWrapperFactory() {
	}

	public static ProfilingDataResultWrapperFactory getInstance() {
		return INSTANCE;
	}


	public DataProfilingPartialResultWrapper create(final StatisticBundleResult statisticsResult) {
		final List<StatItemBean> quantiles = parseOutliers(statisticsResult);
		return new DataProfilingPartialResultWrapper(quantiles);
	}

	private List<StatItemBean> parseOutliers(final StatisticBundleResult statisticsResult) {
		final StatBean[] statistics = statisticsResult.getBean();
		// Beans of other types are dropped, and with no quantile bean the wrapper gets an empty
		// list. Items follow the order of the bean array and then each bean's result array.
		return Arrays.stream(statistics)
				.filter(bean -> Objects.equals(bean.getType(), ColumnStatisticType.QUANTILES))
				.map(StatBean::getResults)
				.flatMap(Arrays::stream)
				.collect(Collectors.toList());
	}

}

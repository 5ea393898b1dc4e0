/*
 * Turns an internal date statistic into text by converting it back from its internal comparable
 * form and then formatting it, using a convert strategy chosen once from the column type.
 */
package com.garnolor.dqc.tasks.analysis.statistics.results;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.common.convert.ConvertStrategyFactory;
import com.garnolor.dqc.tasks.analysis.common.convert.IConvertStrategy;

	/***
	 * Date statistical result out strategy
	 ***/
	public class DateOutStrategy implements IOutStrategy {

		IConvertStrategy strategy;

		public DateOutStrategy(RuntimeDataType type) {
			strategy = ConvertStrategyFactory.getConvertStrategy(type);
		}


		@Override
		public String convertFromInternalToString(Object statResult) {
			// The cast requires a Comparable result, and a null result goes on to the strategy as
			// is.
			Object result = strategy.fromInternal((Comparable) statResult);
			return strategy.toString(result);
		}

	}

package com.garnolor.dqc.tasks.analysis.statistics.results;

	/***
	 * Summary statistical result
	 * fromInternal to String conversion strategy
	 ***/
	public interface IOutStrategy {

		/***
		 * Convert Statistical Result from internal value to String
		 * @param statResult from internal
		 * @return string representation
		 ***/
		public String convertFromInternalToString(Object statResult);
	}

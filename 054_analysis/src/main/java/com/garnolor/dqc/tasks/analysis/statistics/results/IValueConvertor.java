package com.garnolor.dqc.tasks.analysis.statistics.results;

	/**
	 * Value convertor 
	 * convert any statistical result for later statistical result comparison
	 */
	public interface IValueConvertor {

		/**
		 * The output is used in compareTo against the statistical result, so it must be comparable
		 * with it.
		 */
		public Comparable convert(Comparable source);

	}

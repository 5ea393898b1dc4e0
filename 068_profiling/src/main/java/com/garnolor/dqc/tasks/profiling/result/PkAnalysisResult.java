package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.PkAnalyseBean;

/**
 * Result of profiling an expression uniqueness.
 * @see ProfilingResult
 */
public class PkAnalysisResult extends NamedExpressionProfilingResult<PkAnalyseBean> {

	/** Expression column reference */
	private final String column;

	/** Order column reference */
	private final String indicatorColumn;

	/** The number of NULL items */
	private final long countNulls;

	/** The number of uniques */
	private final long countUnique;

	/** The number of non-unique items */
	private final long countNonUnique;

	/** the number of non-unique records */
	private final long countNonUniqueRecs;

	/**
	 * Creates a new instance.
	 * @param name	The name
	 * @param expression	The expression
	 * @param column	Expression column reference
	 * @param indicatorColumn	Order column reference
	 * @param countNulls	The number of NULL items
	 * @param countUnique	The number of uniques
	 * @param countNonUnique	The number of non-unique items
	 * @param countNonUniqueRecs 	the number of non-unique records
	 */
	public PkAnalysisResult(String name, String expression, String column, String indicatorColumn, long countNulls, long countUnique, long countNonUnique, long countNonUniqueRecs) {
		// Unlike PdResult, a uniqueness result carries both a name and an expression.
		super(name, expression);
		this.column = column;
		this.indicatorColumn = indicatorColumn;
		this.countNulls = countNulls;
		this.countUnique = countUnique;
		this.countNonUnique = countNonUnique;
		this.countNonUniqueRecs = countNonUniqueRecs;
	}

	@Override
	public PkAnalyseBean getBean() {
		// Copies the counts unchanged; no totals are derived here, so the caller must supply
		// counts that agree with each other.
		PkAnalyseBean bean = new PkAnalyseBean();
		fillBean(bean);
		bean.setColumn(column);
		bean.setIndicatorColumn(indicatorColumn);
		bean.setCountNull(countNulls);
		bean.setCountUnique(countUnique);
		bean.setCountNonUnique(countNonUnique);
		bean.setCountNonUniqueRecs(countNonUniqueRecs);
		return bean;
	}

}

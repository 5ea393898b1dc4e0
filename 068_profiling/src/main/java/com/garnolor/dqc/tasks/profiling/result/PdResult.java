package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.profiling.results.bean.AIFeaturesBean;
import com.garnolor.profiling.results.bean.DataAnalyseBean;
import com.garnolor.profiling.results.bean.StatBean;

import java.util.ArrayList;

/**
 * Result of profiling a single expression.
 * @see ProfilingResult
 */
public class PdResult extends NamedExpressionProfilingResult<DataAnalyseBean> {

	/** The value type */
	private final RuntimeDataType valueType;

	/** Expression column reference */
	private final String column;

	/** Order column reference */
	private final String orderColumn;

	/** Statistics */
	private final StatisticBundleResult statistics;

	/** Frequencies */
	private final FrequencyResult frequency;

	/** Frequencies with masking */
	private final FrequencyResult frequencyMasked;

	/** Group size analysis */
	private final FrequencyResult groupSizeAnalysis;

	/** Domain analysis */
	private final DomainResult domain;

	/** Business domain */
	private final BusinessDomainResult businessDomain;

	private final AIFeaturesBean aiBean;

	/**
	 * Creates a new instance.
	 * @param expression	the expression
	 * @param valueType		The value type
	 * @param column		Expression column reference
	 * @param orderColumn	Order column reference
	 * @param statistics	Statistics
	 * @param frequency		Frequencies
	 * @param frequencyMasked	Frequencies with masking
	 * @param groupSizeAnalysis Group size analysis
	 * @param domain		Domain analysis
	 * @param businessDomain	Business domain
	 */
	public PdResult(String expression, RuntimeDataType valueType, String column, String orderColumn,
					StatisticBundleResult statistics, FrequencyResult frequency, FrequencyResult frequencyMasked,
					FrequencyResult groupSizeAnalysis, DomainResult domain, BusinessDomainResult businessDomain,
					AIFeaturesBean aiBean
					) {
		// Data analysis results have no name of their own, so the name is null and only the
		// expression is set.
		super(null, expression);
		this.valueType = valueType;
		this.column = column;
		this.orderColumn = orderColumn;
		this.statistics = statistics;
		this.frequency = frequency;
		this.frequencyMasked = frequencyMasked;
		this.groupSizeAnalysis = groupSizeAnalysis;
		this.domain = domain;
		this.businessDomain = businessDomain;
		this.aiBean = aiBean;
	}

	@Override
	public DataAnalyseBean getBean() {
		DataAnalyseBean bean = new DataAnalyseBean();
		fillBean(bean);
		bean.setColumn(column);
		// valueType must be non-null; a type with no registered mapping in ResultTypeUtil gives a
		// null column type.
		bean.setColumnType(ResultTypeUtil.toProfileColumnType(valueType.toEnum()));
		bean.setIndicatorColumn(orderColumn);
		// The statistics bundle is required, unlike the optional parts below; internal statistics
		// are dropped and never reach the bean.
		StatBean[] bns = statistics.getBean();
		ArrayList<StatBean> nonInternalStats = new ArrayList<>();
		for (StatBean bn : bns) {
			if (!bn.isInternal()) {
				nonInternalStats.add(bn);
			}
		}
		bean.setStatistics(nonInternalStats.toArray(new StatBean[]{}));
		// Each optional analysis is set only when present, so the bean's field stays unset when
		// the analysis was not run.
		if (frequency != null) {
			bean.setFrequencies(frequency.getBean());
		}
		if (frequencyMasked != null) {
			bean.setFrequenciesMasked(frequencyMasked.getBean());
		}
		if (groupSizeAnalysis != null) {
			bean.setGroupSizeAnalysis(groupSizeAnalysis.getBean());
		}
		if (domain != null) {
			bean.setDomain(domain.getBean());
			// The suggested type comes from the domain analysis, so it is set only when a domain
			// result exists.
			bean.setSuggestType(domain.getSuggestType());
		}
		if (businessDomain != null) {
			bean.setBusinessDomain(businessDomain.getBean());
		}
		// Set even when null, unlike the optional results above.
		bean.setAIFeatures(aiBean);
		return bean;
	}

}

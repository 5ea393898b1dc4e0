/*
 * Assembles the result bean for one profiled input from an array of child results of mixed kinds.
 * getBean sorts the children by result class into four typed bean arrays (business rules,
 * primary-key analyses, data analyses and dependencies), each built by its own pass of
 * getBeansOfType over the same children.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.BusinessRuleBean;
import com.garnolor.profiling.results.bean.DataAnalyseBean;
import com.garnolor.profiling.results.bean.DependencyBean;
import com.garnolor.profiling.results.bean.PkAnalyseBean;
import com.garnolor.profiling.results.bean.ResultBean;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Result of profiling particular input (table).
 * @see ProfilingResult
 */
public class ProfilingInputResult extends ProfilingResult<ResultBean> {

	/** The child results */
	private final ProfilingResult<?>[] childs;

	/**
	 * Creates a new instance.
	 * @param childs the child results of the profiling input
	 */
	public ProfilingInputResult(ProfilingResult<?>[] childs) {
		this.childs = childs;
	}

	@Override
	public ResultBean getBean() {
		ResultBean bean = new ResultBean();
		bean.setBusinessRules(getBeansOfType(BusinessRuleBean.class, BusinessRuleResult.class));
		bean.setPkAnalyses(getBeansOfType(PkAnalyseBean.class, PkAnalysisResult.class));
		bean.setDataAnalyses(getBeansOfType(DataAnalyseBean.class, PdResult.class));
		bean.setDependencies(getBeansOfType(DependencyBean.class, DependencyResult.class));
		return bean;
	}

	@SuppressWarnings("unchecked")
	private <B> B[] getBeansOfType(Class<B> type, Class<? extends ProfilingResult<B>> resType) {
		Collection<B> out = new ArrayList<>();
		for (ProfilingResult<?> item : childs) {
			if (item == null) {
				continue;
			}
			// Subclasses match as well; null children are skipped, and a child fitting none of the
			// four types lands in no array.
			if (resType.isAssignableFrom(item.getClass())) {
				out.add((B) item.getBean());
			}
		}
		// Array.newInstance creates an array whose runtime component type is B, so the unchecked
		// cast holds; with no matches it is empty, not null.
		return out.toArray((B[])Array.newInstance(type, out.size()));
	}

}

/*
 * Defines a filter step whose boolean condition expression may use aggregate functions. Only the
 * "/condition" property is compiled with an aggregating compiler; every other property path keeps
 * the compiler chosen by the parent filter.
 */
package com.garnolor.dqc.tasks.rd;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.tasks.common.expressions.AggregatingExpressionCompiler;

@Algorithm(largeIcon = "icons/RecordDescriptorAggregateFilter.large.png", category = @AlgorithmCategory("category.flow_control"))
public class RecordDescriptorAggregateFilter extends RecordDescriptorFilter {

	/**
	 * Built once per step instance, after the superclass constructor has run, and reused for every
	 * condition compilation.
	 */
	private final AggregatingExpressionCompiler aggrCompiler = new AggregatingExpressionCompiler(getDSP(),
	        getDSP());

	@Override
	public IExpressionCompiler getCompilerFor(String propertyPath) {
		// Any other path, or no match, falls through to the parent's compiler.
		if (propertyPathMatches("/condition", propertyPath)) {
			return aggrCompiler;
		} else {
			return super.getCompilerFor(propertyPath);
		}
	}

	@Override
	@Expression(returnType = DataTypeEnum.BOOLEAN, allowAggregate = true)
	@PropertyCategory("propertyCategory.general")
	@DisplayPriority(priority = 200)
	public ExpressionWrapper getCondition() {
		// The override only changes the annotations; the stored value is the parent's, unchanged.
		return super.getCondition();
	}
}

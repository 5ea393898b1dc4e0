package com.garnolor.dqc.expressions.model.util;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * Generic interface of aggregate function variant.
 * 
 */
public interface IGeneralAggregateFunctionVariant extends IFunctionVariantInfo {

	/** Evaluates types of arguments. */
	public DataTypeEnum[] getArgTypes(RuntimeDataType[] types);

	/** Creates executable/compiled version of aggregate function. */
	public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args,
			IExpressionExecutionContext context);
}

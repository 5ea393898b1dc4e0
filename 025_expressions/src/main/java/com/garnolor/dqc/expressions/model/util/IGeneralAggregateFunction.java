package com.garnolor.dqc.expressions.model.util;

/**
 * Generic interface of aggregate function to process objects.
 * 
 */
public interface IGeneralAggregateFunction extends IFunctionInfo {

	/** Chooses function variant according to actual function call. */
	public IGeneralAggregateFunctionVariant getVariant(IGeneralExpression[] args) throws ExpressionConfigException;
}

package com.garnolor.dqc.expressions.model.util;

/**
 * Generic interface of aggregate expressions.
 * 
 */
public interface IGeneralAggregateExpression extends IGeneralExpression {

	/**
	 * An aggregate instance combines evaluation with accumulator state, so each one keeps its own
	 * accumulated data.
	 */
	public static interface IGeneralAggregateExpressionInstance extends IGeneralExpressionInstance, IGeneralAggregateAccumulator {
	}

	/** Creates a stateful instance. */
	public IGeneralAggregateExpressionInstance createAggregateInstance(IExpressionExecutionContext context);
}

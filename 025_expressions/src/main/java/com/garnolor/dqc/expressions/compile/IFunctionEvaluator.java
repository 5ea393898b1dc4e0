package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;

/**
 * Instances encapsulate properties discovered during compilation and evaluate single method call
 * with specified parameters.
 */
public interface IFunctionEvaluator {
	/**
	 * Evaluates function with parameters.
	 */
	interface IFunctionEvaluatorInstance {
		/**
		 * Evaluates function.
		 *
		 * @param params         function parameters
		 * @param records        all involved records
		 * @param evaluationData evaluation data
		 * @return evaluated result
		 */
		Object evaluate(Object[] params, IObject[] records, IExpressionEvaluationContext evaluationData);

	}

	/**
	 * Returns return type of this evaluator.
	 */
	RuntimeDataType getType();

	/**
	 * Accepts visitor.
	 */
	void acceptVisitor(IExpressionTreeVisitor ev);

	/**
	 * Creates evaluator instance for the execution context.
	 */
	IFunctionEvaluatorInstance createInstance(IExpressionExecutionContext executionContext);
}

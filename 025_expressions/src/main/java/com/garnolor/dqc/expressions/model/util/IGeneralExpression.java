package com.garnolor.dqc.expressions.model.util;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;

/**
 * Generic interface of an expression and expression instances.
 * 
 */
public interface IGeneralExpression {

	/** Interface of expression instance for the debug mode. */
	public static interface IDebugEvaluateInstance {
		/**
		 * Evaluates like evaluate but for the debug mode, where node values are shown.
		 */
		public Object evaluateDebug(IObject[] rec, IExpressionEvaluationContext evalContext);
	}

	/** Interface of generic expression instance. */
	public static interface IGeneralExpressionInstance {

		/** Evaluates expression. */
		public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext);

		/** Accepts descending visitor. */
		public void acceptVisitor(IExpressionInstanceTreeVisitor visitor);
	}

	/** Creates executable/compiled version of this expression. */
	public IGeneralExpressionInstance createInstance(IExpressionExecutionContext evalContext);

	/** Gets result type. */
	public RuntimeDataType getType();

	/** Optimizes the expression and returns the optimized one. */
	public IGeneralExpression optimize();

	/** Accepts ascending visitor. */
	public void acceptVisitor(IExpressionTreeVisitor visitor);

}

package com.garnolor.dqc.expressions.model.util;

/**
 * Container of additional data needed during expression evaluation.
 * 
 */
public interface IExpressionEvaluationContext {

	/** Empty context without parent scope and with empty variable data. */
	public static final IExpressionEvaluationContext EMPTY = new IExpressionEvaluationContext() {

		@Override
		public IVariableData getVariableData() {
			// Callers can read variables without a null check, but getParentScope returns null,
			// ending a scope walk.
			return IVariableData.EMPTY;
		}

		@Override
		public IExpressionEvaluationContext getParentScope() {
			return null;
		}

		@Override
		public <T> T adapt(Class<T> cls) {
			// Returning null means no adaptation is possible, so callers must handle null.
			return null;
		}
	};

	/**
	 * Gets the parent scope of this block scope to resolve variables outside the scope.
	 * 
	 * @return parent scope or null
	 */
	IExpressionEvaluationContext getParentScope();

	/**
	 * Gets the block scope of variable data used in the expression.
	 * 
	 * @return block scope
	 */
	IVariableData getVariableData();

	/**
	 * Transforms passed value to different object. It can be used when subsequent code knows only about some interface
	 * and user has given it an object that implements some additional interfaces.
	 * 
	 * @param cls
	 *            desired class of result
	 * @return object of the class cls or null if impossible
	 */
	<T> T adapt(Class<T> cls);

}

package com.garnolor.dqc.expressions.model.util;

/**
 * Descending visitor of instances -> can be used to wrap expressions in the instance tree.
 * 
 */
public interface IExpressionInstanceTreeVisitor {

	/**
	 * Called before visiting the child node.
	 * 
	 * @param instance
	 *            parent expression instance
	 */
	public void visitPreorder(IGeneralExpression.IGeneralExpressionInstance instance);

	/**
	 * Called after visiting the child node.
	 * 
	 * @param instance
	 *            parent expression instance
	 */
	public void visitPostorder(IGeneralExpression.IGeneralExpressionInstance instance);
}

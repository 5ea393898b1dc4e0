package com.garnolor.dqc.expressions.model.util;

/**
 * Traversal visitor of the expression tree.
 * 
 */
public interface IExpressionTreeVisitor {

	/**
	 * Called before visiting the child.
	 * 
	 * @param expression
	 *            parent expression
	 */
	public void visitPreorder(IGeneralExpression expression);

	/**
	 * Called after visiting the child.
	 * 
	 * @param expression
	 *            parent expression
	 */
	public void visitPostorder(IGeneralExpression expression);
}

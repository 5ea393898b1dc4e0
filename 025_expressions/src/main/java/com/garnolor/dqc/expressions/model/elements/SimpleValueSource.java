/*
 * Base for leaf expressions that serve as their own runtime instance. createInstance returns the
 * same object and optimize leaves it as is. Both visitor kinds get a preorder call and then a
 * postorder call, with no children. Subclasses supply the type and the evaluation.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Partial implementation of a simple value source.
 */
public abstract class SimpleValueSource implements IGeneralExpression, IGeneralExpression.IGeneralExpressionInstance {

	/**
	 * Creates a new value source.
	 */
	public SimpleValueSource() {
		super();
	}

	@Override
	public void acceptVisitor(IExpressionTreeVisitor visitor) {
		visitor.visitPreorder(this);
		visitor.visitPostorder(this);
	}

	@Override
	public IGeneralExpression optimize() {
		return this;
	}

	@Override
	public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
		// Because the same object is returned for every execution context, any state a subclass
		// holds is shared by all of them.
		return this;
	}

	@Override
	public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
		visitor.visitPreorder(this);
		visitor.visitPostorder(this);
	}
}

/*
 * Wraps an expression so that, at runtime, it is evaluated against the parent scope of the current
 * evaluation context rather than against that context itself. The wrapped expression is optimized
 * once, in the constructor. The wrapper itself is never folded away and never reported to
 * visitors, which see only the wrapped expression.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Wrapped expression delegating evaluation to a parent evaluation context.
 */
public class ParentScopeExpression implements IGeneralExpression {

	/**
	 * Wrapped parent expression.
	 */
	private final IGeneralExpression parent;

	/**
	 * Creates a new wrapped parent expression
	 */
	protected ParentScopeExpression(IGeneralExpression parent) {
		// This is the only place the wrapped expression gets optimized, because optimize below
		// returns the wrapper unchanged.
		this.parent = parent.optimize();
	}

	@Override
	public RuntimeDataType getType() {
		return parent.getType();
	}

	@Override
	public IGeneralExpression optimize() {
		// Even a Literal inside stays wrapped, so the parent-scope switch at evaluation is kept.
		return this;
	}

	@Override
	public void acceptVisitor(IExpressionTreeVisitor visitor) {
		// The wrapper gets no preorder or postorder call, so visitors walk the wrapped tree as if
		// it stood alone.
		parent.acceptVisitor(visitor);
	}

	@Override
	public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
		return new ParentScopeExpressionInstance(parent.createInstance(ctx));
	}

	/**
	 * Compiled instance of wrapped & delegated expression.
	 */
	private static class ParentScopeExpressionInstance extends AbstractExpressionInstance {

		private final IGeneralExpressionInstance parent;

		private ParentScopeExpressionInstance(IGeneralExpressionInstance parent) {
			this.parent = parent;
		}

		@Override
		public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
			parent.acceptVisitor(visitor);
		}

		/**
		 * Only the context is swapped, to its parent scope; the record array is passed through
		 * unchanged.
		 */
		@Override
		public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
			// The only element - delegated evaluation to parent context
			return parent.evaluate(rec, evalContext.getParentScope());
		}
	}
}

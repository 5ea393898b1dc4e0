/*
 * Wraps an ordinary expression so it can stand where an aggregate expression is expected. The
 * wrapper's type and tree visits are those of the wrapped expression. Its Instance keeps no state:
 * the aggregate lifecycle calls do nothing, and each evaluation is passed straight to the wrapped
 * instance for the given record.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GeneralNotAggregatingRoot implements IGeneralAggregateExpression {
	
	private final IGeneralExpression rootExpr;

	public GeneralNotAggregatingRoot(IGeneralExpression rootExpr) {
		this.rootExpr = rootExpr;
	}

	@Override
	public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createAggregateInstance(IExpressionExecutionContext ctx) {
		return new Instance(rootExpr.createInstance(ctx));
	}

	/**
	 * Delegates to createAggregateInstance, so plain and aggregate callers receive the same
	 * Instance type.
	 */
	@Override
	public IGeneralExpression.IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
		return createAggregateInstance(ctx);
	}

	@Override
	public RuntimeDataType getType() {
		return rootExpr.getType();
	}

	/**
	 * Returns the wrapper as it is; the wrapped expression is not optimized here.
	 */
	@Override
	public IGeneralExpression optimize() {
		return this;
	}

	/**
	 * The visitor sees only the wrapped tree and the wrapper itself is not reported.
	 * Instance.acceptVisitor differs: it brackets the root with pre-order and post-order visits of
	 * the wrapper.
	 */
	@Override
	public void acceptVisitor(IExpressionTreeVisitor visitor) {
		rootExpr.acceptVisitor(visitor);
	}

	public static class Instance implements IGeneralAggregateExpression.IGeneralAggregateExpressionInstance {

		private final IGeneralExpression.IGeneralExpressionInstance root;
	
		public Instance(IGeneralExpression.IGeneralExpressionInstance root) {
			this.root = root;
		}

		@Override
		public boolean isOrderSensitive() {
			// There is no accumulated state, so record order cannot change the result.
			return false;
		}

		@Override
		public void accumulate(IObject[] rec) {
			// do nothing;
		}

		@Override
		public void reset() {
			// do nothing
		}

		@Override
		public void compute() {
			// do nothing
		}

		@Override
		public void save(OutputStream os) throws IOException {
			// do nothing
		}

		@Override
		public void load(InputStream is) throws IOException {
			// do nothing
		}

		@Override
		public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
			// The result depends only on the record passed here, not on any accumulated rows.
			return root.evaluate(rec, evalContext);
		}

		@Override
		public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
			visitor.visitPreorder(this);
			root.acceptVisitor(visitor);
			visitor.visitPostorder(this);
		}
	
	}
}

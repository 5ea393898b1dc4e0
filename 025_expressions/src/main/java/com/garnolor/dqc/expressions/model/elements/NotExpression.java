/*
 * Boolean negation node. The constructor admits only boolean-typed or null-typed operands, and
 * optimize turns the node into a constant once its optimized operand is a Literal. The runtime
 * instance flips the operand's Boolean value, turns a null value into null, and reports type
 * BOOLEAN in every case.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Boolean negation expression: "not" in front of parent expression.
 */
public class NotExpression implements IGeneralExpression {

	private IGeneralExpression parent;

	/**
	 * Creates new boolean negation of parent expression
	 */
	public NotExpression(IGeneralExpression parent) throws ExpressionConfigException {
		super();
		// Types other than null and boolean fail at build time with the message key, the operator
		// "not" and the operand's type text.
		if (!parent.getType().isNull() && !parent.getType().isBoolean()) {
			throw new ExpressionConfigException("tasks.expressions.semantic.unaryOperatorUndefined", "not", parent.getType().toString());
		}
		this.parent = parent;
	}

	@Override
	public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
		return new NotExpressionInstance(parent.createInstance(ctx));
	}

	@Override
	public IGeneralExpression optimize() {
		// The operand is optimized first and stored back, so the Literal check sees its optimized
		// form.
		parent = parent.optimize();
		if (!(parent instanceof Literal)) {
			return this;
		}
		return ExpressionUtil.createLiteral(this);
	}

	@Override
	public RuntimeDataType getType() {
		// BOOLEAN is reported even when the operand is null-typed.
		return RuntimeDataType.valueOf(DataTypeEnum.BOOLEAN);
	}

	@Override
	public void acceptVisitor(IExpressionTreeVisitor visitor) {
		visitor.visitPreorder(this);
		parent.acceptVisitor(visitor);
		visitor.visitPostorder(this);
	}

	/**
	 * Compiled instance of boolean negation expression.
	 */
	public class NotExpressionInstance extends AbstractExpressionInstance {

		private IGeneralExpressionInstance parent;

		public NotExpressionInstance(IGeneralExpressionInstance parent) {
			this.parent = parent;
		}

		@Override
		public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
			// The cast throws ClassCastException if the operand yields a value of another class; a
			// null value passes the cast and is returned as null.
			Boolean b = (Boolean) parent.evaluate(rec, evalContext);
			if (b == null) {
				return null;
			}
			return new Boolean(!b.booleanValue());
		}

		@Override
		public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
			visitor.visitPreorder(this);
			parent.acceptVisitor(visitor);
			visitor.visitPostorder(this);
		}
	}
}

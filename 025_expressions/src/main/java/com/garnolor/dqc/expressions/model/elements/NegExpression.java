/*
 * Arithmetic negation node. The constructor checks at build time that the operand is number-typed
 * or null-typed, and optimize turns the node into a constant once its optimized operand is a
 * Literal. createInstance builds a runtime instance that wraps the operand's own instance. At
 * evaluation the operand's value is negated according to its Java class, and a null value passes
 * through as null.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Arithmetic negation expression ("-" in front of a parent expression).
 */
public class NegExpression implements IGeneralExpression {

	/**
	 * Parent argument expression.
	 */
	private IGeneralExpression parent;

	/**
	 * Creates new negation of parent expression
	 */
	public NegExpression(IGeneralExpression parent) throws ExpressionConfigException {
		super();
		RuntimeDataType rdt = parent.getType();
		// Null-typed operands are let through as well as numeric ones; any other type, for example
		// boolean, fails with the message key, the operator "-" and the type's text.
		if (!rdt.isNull() && !rdt.isNumber()) {
			throw new ExpressionConfigException("tasks.expressions.semantic.unaryOperatorUndefined", "-", rdt.toString());
		}
		this.parent = parent;
	}

	@Override
	public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
		return new NegExpressionInstance(parent.createInstance(ctx));
	}

	@Override
	public RuntimeDataType getType() {
		// Negation keeps the type of the parent
		return parent.getType();
	}

	@Override
	public IGeneralExpression optimize() {
		// The operand is optimized first and stored back, so the Literal check below sees its
		// optimized form.
		parent = parent.optimize();
		if (!(parent instanceof Literal)) {
			return this;
		}
		// Once the operand is constant, this returns whatever ExpressionUtil.createLiteral builds
		// from the whole node.
		return ExpressionUtil.createLiteral(this);
	}

	@Override
	public void acceptVisitor(IExpressionTreeVisitor visitor) {
		visitor.visitPreorder(this);
		parent.acceptVisitor(visitor);
		visitor.visitPostorder(this);
	}

	/**
	 * Compiled instance of negation expression.
	 */
	public class NegExpressionInstance extends AbstractExpressionInstance {

		private IGeneralExpressionInstance parent;

		public NegExpressionInstance(IGeneralExpressionInstance parent) {
			this.parent = parent;
		}

		@Override
		public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
			Object v = parent.evaluate(rec, evalContext);
			if (v == null) {
				return null;
			}

			// Supported values: Integer, BigInteger, BigDecimal; anything else yields null
			if (v instanceof Integer) {
				// Integer negation wraps at Integer.MIN_VALUE: -2147483648 negates to itself. The
				// BigInteger and BigDecimal branches have no such limit.
				return new Integer(-((Integer) v).intValue());
			} else if (v instanceof BigInteger) {
				return ((BigInteger) v).negate();
			} else if (v instanceof BigDecimal) {
				return ((BigDecimal) v).negate();
			}
			// A value of any other class, such as Long or Double, gives null rather than an
			// exception.
			return null;
		}

		@Override
		public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
			visitor.visitPreorder(this);
			parent.acceptVisitor(visitor);
			visitor.visitPostorder(this);
		}
	}
}

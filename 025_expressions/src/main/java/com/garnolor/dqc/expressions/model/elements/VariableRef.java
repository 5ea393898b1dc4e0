/*
 * Leaf node standing for a named variable, which serves as its own runtime instance and takes its
 * type from the assignment it points to. At evaluation it reads the value at the assignment's
 * index from the variable data of the current evaluation context.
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
 * Reference to the expressions defined through the {@link Variables}.
 */
public class VariableRef implements IGeneralExpression, IGeneralExpression.IGeneralExpressionInstance {

	/**
	 * variable reference
	 */
	private final Variables.VariableAssign var;

	/**
	 * Creates a new variable reference
	 */
	public VariableRef(Variables.VariableAssign var) {
		this.var = var;
	}

	/**
	 * @see Variables.VariableAssign#getName()
	 */
	public String getName() {
		return var.getName();
	}

	@Override
	public void acceptVisitor(IExpressionTreeVisitor visitor) {
		visitor.visitPreorder(this);
		visitor.visitPostorder(this);
	}

	@Override
	public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
		return this;
	}

	@Override
	public RuntimeDataType getType() {
		return var.getType();
	}

	@Override
	public IGeneralExpression optimize() {
		// Variables optimizes the assigned expression when it registers it, so a variable bound to
		// a constant is replaced here by that Literal.
		IGeneralExpression exp = var.getExpression();
		if (exp instanceof Literal) {
			return exp;
		} else {
			return this;
		}
	}

	@Override
	public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
		visitor.visitPreorder(this);
		visitor.visitPostorder(this);
	}

	@Override
	public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
		// The variable data in Variables computes an assignment on its first request and returns
		// the cached value after that; indices below the scope's shift are passed on to the parent
		// data.
		return evalContext.getVariableData().getVariable(var.getIndex(), rec, evalContext);
	}
}

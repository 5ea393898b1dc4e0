package com.garnolor.dqc.tasks.analysis.relation;

import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;

/**
 * One component specified as both sides of relation. 
 */
public class RelationKeyComponent implements IValidatedConfigElement {
	/** Index of left side in {@link #expr}. */
	public static int LEFT = 0;
	/** Index of right side in {@link #expr}. */
	public static int RIGHT = 1;

	/** Array of length two with left values in {@link #LEFT} and right values in {@link #RIGHT}. */
	private final ExpressionWrapper[] expr = new ExpressionWrapper[2];

	/**
	 * The left expression is compiled so the right one can be checked against its type. If the
	 * left does not compile, NULL type is used.
	 */
	public void validate(IValidationContext ctx, PathContext path) {
		IExpression lex = ExpressionWrapper.safeCompile(expr[0], null);
		
		// The right side is validated here against the left's type, which is why its getter
		// carries DoNotValidate.
		ExpressionValidator.validate(expr[1], lex == null ? RuntimeDataType.NULL : lex.getType(), true, ctx, path.addProperty("right"));
	}

	/**
	 * idx is LEFT or RIGHT.
	 */
	ExpressionWrapper _getExpr(int idx) {
		return expr[idx];
	}

	@Required
	@Expression(simple = true)
	public ExpressionWrapper getLeft() {
		return expr[LEFT];
	}

	public void setLeft(ExpressionWrapper left) {
		expr[LEFT] = left;
	}

	@Required
	@Expression(simple = true)
	@DoNotValidate
	public ExpressionWrapper getRight() {
		return expr[RIGHT];
	}

	public void setRight(ExpressionWrapper right) {
		expr[RIGHT] = right;
	}
}

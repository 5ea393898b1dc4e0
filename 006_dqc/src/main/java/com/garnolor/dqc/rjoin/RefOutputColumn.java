/*
 * Configuration for one output column of the join: a name, a required expression that may use
 * aggregates, and an optional expression for records with no match. The no-match expression is
 * checked in validate against the type of the main expression, so both give the column values of
 * the same type.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.Column;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;

@DisplayExpression("${name}")
public class RefOutputColumn extends Column implements IValidatedConfigElement {

	private ExpressionWrapper expression;
	private ExpressionWrapper noMatchExpression;

	/**
	 * If the main expression does not compile, safeCompile yields null, and the no-match
	 * expression is then checked against the NULL type. Errors are reported under the
	 * noMatchExpression property path.
	 */
	public void validate(IValidationContext ctx, PathContext path) {
		IExpression exp = ExpressionWrapper.safeCompile(this.expression, null);
		ExpressionValidator.validate(this.noMatchExpression,
				(exp == null) ? RuntimeDataType.NULL : exp.getType(), true, ctx, path.addProperty("noMatchExpression"));
	}

	@Override
	@Required
	@ColumnDefinition
	@FillColumn
	@DisplayPriority(priority = 10)
	public String getName() {
		return super.getName();
	}

	/**
	 * Aggregates are allowed here but untyped results are not.
	 */
	@Required
	@Expression(allowAggregate = true, allowUntyped = false)
	@DisplayPriority(priority = 20)
	public ExpressionWrapper getExpression() {
		return expression;
	}

	public void setExpression(ExpressionWrapper expression) {
		this.expression = expression;
	}

	/**
	 * Unlike the main expression, aggregates are not allowed here; its type is checked in
	 * validate.
	 */
	@Expression(allowAggregate = false, allowUntyped = false)
	@DoNotValidate
	@FillColumn(value = false)
	@DisplayPriority(priority = 30)
	public ExpressionWrapper getNoMatchExpression() {
		return noMatchExpression;
	}

	public void setNoMatchExpression(ExpressionWrapper noMatchExpression) {
		this.noMatchExpression = noMatchExpression;
	}
}

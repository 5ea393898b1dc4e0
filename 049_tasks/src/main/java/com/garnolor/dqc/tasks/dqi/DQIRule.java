/*
 * Holds one data quality rule: a name, a code, two descriptions and an expression. Annotations on
 * the getters set how each property is shown and which ones are required. validate reports an
 * error when the code contains a space.
 */
package com.garnolor.dqc.tasks.dqi;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("${name}")
public class DQIRule {

	private String name;
	private String code;
	private String shortDescription;
	private String description;
	private ExpressionWrapper expression;

	/**
	 * The priorities 10, 20, 21, 30 and 50 give the display order: name, code, short description,
	 * description, expression.
	 */
	@DisplayPriority(priority = 10)
	@Required
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@DisplayPriority(priority = 20)
	@Required
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@DisplayPriority(priority = 30)
	@MultiLine(wrap = true)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The expression must evaluate to BOOLEAN, so it acts as the rule's pass or fail test.
	 */
	@Expression(returnType = DataTypeEnum.BOOLEAN)
	@DisplayPriority(priority = 50)
	@Required
	@ColumnWidth(value = 30)
	public ExpressionWrapper getExpression() {
		return expression;
	}

	public void setExpression(ExpressionWrapper expression) {
		this.expression = expression;
	}

	@DisplayPriority(priority = 21)
	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	protected void validate(IValidationContext ctx, PathContext path) {

		// check whether code does not contain space
		if (code != null) {
			// Only the plain space character is checked. A code such as "A 1" is reported, while
			// "A\t1" is not.
			if (code.indexOf(' ') >= 0) {
				// The message key takes no arguments. The message path extends the given path with
				// "code", so the error points at that property.
				ctx.addMessage(Severity.ERROR, "tasks.data_quality_indicator.code_contains_space", new Object[0],
						path.addProperty("code").getPath());
			}
		}
	}
}

package com.garnolor.dqc.tasks.io.soap;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * An HTTP header sent with each SOAP request; its value is an expression evaluated on the input
 * record.
 */
@DisplayExpression("${name}")
public class HttpRequestHeaderDefinition {

	private String name;
	private ExpressionWrapper value;

	@Required
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The value is an expression on the input record, while the name is a plain string; both are
	 * required.
	 */
	@Required
	@Expression
	public ExpressionWrapper getValue() {
		return value;
	}

	public void setValue(ExpressionWrapper value) {
		this.value = value;
	}
}

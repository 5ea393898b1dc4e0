/*
 * Configuration bean pairing a required integer rate expression with a required boolean when
 * condition; its display text is the rate.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

@DisplayExpression(value = "${rate}")
public class Rating {
	private ExpressionWrapper rate;
	private ExpressionWrapper when;
	
	@Expression(returnType = DataTypeEnum.INTEGER)
	@Required
	public ExpressionWrapper getRate() {
		return rate;
	}
	public void setRate(ExpressionWrapper rate) {
		this.rate = rate;
	}
	@Expression(returnType = DataTypeEnum.BOOLEAN)
	@Required
	public ExpressionWrapper getWhen() {
		return when;
	}
	public void setWhen(ExpressionWrapper when) {
		this.when = when;
	}
	
}

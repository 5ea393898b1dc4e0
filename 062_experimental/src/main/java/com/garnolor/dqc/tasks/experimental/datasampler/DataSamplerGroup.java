/*
 * Configuration bean for one sampler group. It holds a name, an optional boolean condition that
 * selects the group's records, key components that split those records into key groups, an
 * ordering, and the percentage of records to sample. validate rejects percentages outside 0 to
 * 100.
 */
package com.garnolor.dqc.tasks.experimental.datasampler;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.OrderBy;

@DisplayExpression("${name}")
public class DataSamplerGroup implements IValidatedConfigElement {

	private String name;
	private ExpressionWrapper when;
	/**
	 * Sorting and key components default to empty arrays, while when may stay null; the runtime
	 * then compiles it as the literal TRUE.
	 */
	private OrderBy[] sorting = new OrderBy[0];
	private KeyComponent[] keyComponents = new KeyComponent[0];
	private int percentage;

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// Both bounds are inclusive, so 0 and 100 pass; the message carries the rejected value and
		// points at the percentage property.
		if (percentage < 0 || percentage > 100) {
			ctx.addMessage(Severity.ERROR, "datasampler.bad_percentage", new String[] {Integer.toString(percentage)}, path.addProperty("percentage").getPath());
		}
	}
	
	@Required
	public int getPercentage() {
		return percentage;
	}
	
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
	
	@Required
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Required
	public KeyComponent[] getKeyComponents() {
		return keyComponents;
	}
	
	public void setKeyComponents(KeyComponent[] components) {
		this.keyComponents = components;
	}
	
	@Expression(returnType = DataTypeEnum.BOOLEAN)
	public ExpressionWrapper getWhen() {
		return when;
	}
	
	public void setWhen(ExpressionWrapper when) {
		this.when = when;
	}
	
	public OrderBy[] getSorting() {
		return sorting;
	}
	
	public void setSorting(OrderBy[] sorting) {
		this.sorting = sorting;
	}
	
}

/*
 * Configuration element that holds one table name. The getter is marked required with display
 * priority 50, the element is displayed by that name, and validate adds no checks of its own.
 */
package com.garnolor.dqc.tasks.discovery.schema.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("${name}")
public class TableInput implements IValidatedConfigElement {

    private String name;

    @Override
	public void validate(IValidationContext ctx, PathContext path) {

	}

    @Required
    @DisplayPriority(priority = 50)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

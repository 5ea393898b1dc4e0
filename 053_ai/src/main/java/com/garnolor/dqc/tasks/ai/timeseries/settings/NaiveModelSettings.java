/*
 * Settings for the naive model, which has no parameters beyond the inherited active flag, so
 * validation adds no messages.
 */
package com.garnolor.dqc.tasks.ai.timeseries.settings;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("Naive")
public class NaiveModelSettings extends ModelSettings {

    @Override
    public void validate(IValidationContext ctx, PathContext path) {

    }
}

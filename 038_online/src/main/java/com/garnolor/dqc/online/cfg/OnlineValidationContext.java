/*
 * Builds a ValidationContext from the given messages and model validation context, adding a new
 * MessageModelElement, the shared StepElementFilter instance and null as the last constructor
 * argument.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.MessageModelElement;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.ValidationContext;
import com.garnolor.dqc.tasks.common.validation.StepElementFilter;

public class OnlineValidationContext extends ValidationContext {

    public OnlineValidationContext(ModelMessages msgs, IModelValidateContext validateContext) {
        super(msgs, new MessageModelElement(), validateContext, StepElementFilter.getInstance(), null);
    }
}

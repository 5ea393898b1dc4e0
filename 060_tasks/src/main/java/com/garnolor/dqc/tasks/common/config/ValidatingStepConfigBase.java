/*
 * Runs validation for step configs in a fixed order and adds a warning for steps whose class is
 * marked as deprecated.
 */
package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.tasks.common.validation.StepValidationContext;

public abstract class ValidatingStepConfigBase extends StepConfigBase
{
    protected ValidatingStepConfigBase ( String moduleNames )
    {
        super(moduleNames);
    }

    /**
     * Final so the order stays fixed: base element checks, then recursive validation starting at
     * this config with an empty path, then the validateStep hook, then a warning at path "/" when
     * the class's Algorithm annotation has category "category.deprecated". The step context is
     * built over msgs, and msgs is what is returned.
     */
    @Override
    public final ModelMessages validateElement(IModelValidateContext validateContext)
    {
        ModelMessages msgs = super.validateElement(validateContext);
        StepValidationContext stepContext = new StepValidationContext(msgs,this,validateContext);
        ValidationUtils.validateRecursive(this, new PathContext(),stepContext);
        validateStep(stepContext);
        
        Algorithm algorithm = getClass().getAnnotation(Algorithm.class);
        if (algorithm != null && "category.deprecated".equals(algorithm.category().value())) {
            stepContext.addMessage(Severity.WARNING, "validation.deprecated", new Object[] { stepContext.getStep().getId() }, "/");
        }
        
        return msgs;
    }
    
    /**
     * Hook for step-specific checks, empty by default and called after the recursive validation.
     */
    protected void validateStep ( IValidationContext ctx )
    {
    }
}

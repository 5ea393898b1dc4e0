package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.expressions.model.util.validation.IExpressionValidationContext;
import com.garnolor.dqc.model.expressions.DqcExpressionServiceProviders;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

/**
 * Process/step validation context for DQ{che} validators.
 *
 */
public class ProcessValidationContext implements IExpressionValidationContext {

    /** The path context to report errors to. */
    private PathContext pathContext;
    /** The process validation context. */
    private IValidationContext validationContext;

    /**
     * The only available constructor.
     * @param pathContext to report messages to
     * @param validationContext the process validation context
     */
    public ProcessValidationContext(PathContext pathContext, IValidationContext validationContext) {
        // Both arguments are stored as given; calls below use them without a null check.
        this.pathContext = pathContext;
        this.validationContext = validationContext;
    }

    public PathContext getPathContext() {
        return pathContext;
    }

    public IValidationContext getValidationContext() {
        return validationContext;
    }

    public void addErrorMessage(String message, Object[] args) {
        // Every error is attached to the same path given at construction.
        validationContext.addMessage(Severity.ERROR, message, args, pathContext.getPath());
    }

    public <T> T getServiceProvider(Class<? extends T> providerClass) {
        // Providers come from the global expression service registry, not from the validation
        // context.
        return DqcExpressionServiceProviders.getProvider(providerClass);
    }

}

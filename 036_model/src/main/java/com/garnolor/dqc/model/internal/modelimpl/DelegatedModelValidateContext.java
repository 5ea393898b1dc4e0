/*
 * Wraps another validate context but supplies its own model context. Attributes and the soft-error
 * setting are read from and written to the wrapped context, while getModelContext returns the
 * context given to the constructor. Values stored during validation therefore remain shared with
 * the wrapped context even though callers see a different model context.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;

/**
 * Delegated model validate context.
 */
public class DelegatedModelValidateContext implements IModelValidateContext {
    /**
     * Receives every attribute call and the soft-error query.
     */
    private IModelValidateContext validateContext;

    /*
     * (non-Javadoc)
     *
     * @see com.garnolor.dqc.model.environment.IModelValidateContext#getModelContext()
     */
    public IModelContext getModelContext() {
        return modelContext;
    }

    /**
     * Returned by getModelContext in place of the wrapped context's own model context.
     */
    private IModelContext modelContext;

    /**
     * Constructor.
     *
     * @param validateContext validate context
     * @param modelContext    model context
     */
    public DelegatedModelValidateContext(IModelValidateContext validateContext, IModelContext modelContext) {
        this.validateContext = validateContext;
        this.modelContext = modelContext;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.garnolor.dqc.model.environment.IModelValidateContext#getAttribute(java.lang.Class, java.lang.String)
     */
    public Object getAttribute(Class attributeClass, String name) {
        return validateContext.getAttribute(attributeClass, name);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.garnolor.dqc.model.environment.IModelValidateContext#setAttribute(java.lang.Class, java.lang.String,
     * java.lang.Object)
     */
    public Object setAttribute(Class attributeClass, String name, Object value) {
        // Writes go to the wrapped context, so a value set here is visible through it and through
        // any other context delegating to it.
        return validateContext.setAttribute(attributeClass, name, value);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.garnolor.dqc.model.environment.IModelValidateContext#reportSoftErrors()
     */
    public boolean reportSoftErrors() {
        // The setting is not tied to the substituted model context; it comes from the wrapped
        // context.
        return validateContext.reportSoftErrors();
    }
}

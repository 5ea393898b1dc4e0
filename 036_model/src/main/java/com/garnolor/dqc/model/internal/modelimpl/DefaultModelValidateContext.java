/*
 * Gives validation access to the model context and to a map of attributes keyed by attribute class
 * and name, and asks the launch support whether soft errors should be reported.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.Tuple;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Default model validation context implementation.
 */
public class DefaultModelValidateContext implements IModelValidateContext {
    private final IModelContext modelContext;
    private final Map attributes = new HashMap();

    public DefaultModelValidateContext(IModelContext modelContext) {
        this.modelContext = modelContext;
    }

    /**
     * Returns the model context.
     */
    public IModelContext getModelContext() {
        return modelContext;
    }

    public Object getAttribute(Class attributeClass, String name) {
        AssertUtil.assertNotNull(attributeClass, "no class specified");
        // Keys are Tuples of class and name, so the same name under two classes gives two separate
        // entries. A null class fails the assertion.
        return attributes.get(new Tuple(new Object[]{attributeClass, name}));
    }

    public Object setAttribute(Class attributeClass, String name, Object value) {
        AssertUtil.assertNotNull(attributeClass, "no class specified");
        return attributes.put(new Tuple(new Object[]{attributeClass, name}), value);
    }

    public boolean reportSoftErrors() {
        // Soft errors are reported exactly when the launch support uses pre-launch checks.
        return modelContext.getLaunchSupport().usePreLaunchChecks();
    }

}

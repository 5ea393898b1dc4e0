/*
 * Stores attributes in a map keyed by class alone and provides no service providers.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Really simple, straightforward implementation of IExpressionExecutionContext.
 * Has no external dependencies like override functions. 
 */
public class SimpleExpressionExecutionContext implements IExpressionExecutionContext {

    private Map<Class<?>, Object> attributes = new HashMap<Class<?>, Object>();
    
    @Override
    public Object getAttribute(Class objectClass, Object identification) {
        // identification is ignored, so each class holds one value, and a later setAttribute for
        // the same class replaces it.
        return attributes.get(objectClass);
    }

    public void setAttribute(Class<?> objectClass, Object identification, Object value) {
        attributes.put(objectClass, value);
    }

    @Override
    public <T> T getServiceProvider(Class<? extends T> providerClass) {
        // Always null; no providers are available here.
        return null;
    }

}

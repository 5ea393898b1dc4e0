/*
 * Wraps a parent evaluation context, passing adapt requests up the chain until some level matches,
 * and refuses to supply variable data itself.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IVariableData;

/**
 * Basic decorator for evaluation contexts
 */
public class EvaluationContextDecorator implements IExpressionEvaluationContext {
    private final IExpressionEvaluationContext parent;

    public EvaluationContextDecorator(IExpressionEvaluationContext parent) {
        this.parent = parent;
    }
    
    @Override
    public IExpressionEvaluationContext getParentScope() {
        return parent;
    }

    @Override
    public IVariableData getVariableData() {
        // Always throws; a subclass that carries variable data must override this.
        throw new IllegalStateException("not here");
    }

    @Override
    public <T> T adapt(Class<T> cls) {
        if (cls.isAssignableFrom(this.getClass()))
            return (T) this;
        // The root of the chain, with a null parent, ends the search with null.
        return (parent == null) ? null : parent.adapt(cls);
    }

}

/*
 * Abstract base for request contexts that wrap another IRequestContext. Each method implemented
 * here forwards unchanged to the delegate: request time, transaction, user identity, attribute
 * values, correlation id, parameter handler lookup, shared data and disposable handlers. A
 * subclass overrides only the methods whose behaviour it changes; the rest keep the wrapped
 * context's results, including shared data and handlers registered through it.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.expressions.model.util.IParameterHandler;
import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;

import java.util.Date;
import java.util.Set;

public abstract class RequestContextDecorator implements IRequestContext {
    /**
     * Wrapped context, fixed at construction and visible to subclasses so overrides can call
     * through to it.
     */
    protected final IRequestContext delegate;

    protected RequestContextDecorator(IRequestContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addDisposableHandler(IDisposableHandler disposableHandler) {
        delegate.addDisposableHandler(disposableHandler);
    }

    @Override
    public Object getAttributeValue(String attributeName) {
        return delegate.getAttributeValue(attributeName);
    }

    @Override
    public Long getCorrelationId() {
        return delegate.getCorrelationId();
    }

    @Override
    public IParameterHandler getParameterHandler(String prefix) {
        return delegate.getParameterHandler(prefix);
    }

    @Override
    public Set<String> getParameterHandlers() {
        return delegate.getParameterHandlers();
    }

    @Override
    public Date getRequestTime() {
        return delegate.getRequestTime();
    }

    @Override
    public IDataHandle getSharedData(ISharedDataCreator dataCreator) throws Exception {
        return delegate.getSharedData(dataCreator);
    }

    @Override
    public ILocalTransaction getTransaction() {
        return delegate.getTransaction();
    }

    @Override
    public IIdentity getUserIdentity() {
        return delegate.getUserIdentity();
    }
}

/*
 * Mutable per-request context that gathers request time, transaction, user identity, correlation
 * id, named attributes and parameter handlers keyed by prefix, and owns request-scoped resources.
 * Shared data comes from an object storage created with each instance. dispose runs the collected
 * disposable handlers in the order they were added, then disposes that storage, logging each
 * failure rather than rethrowing it.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.expressions.model.EnvParamHandler;
import com.garnolor.dqc.expressions.model.SystemParamHandler;
import com.garnolor.dqc.expressions.model.util.IParameterHandler;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestContext implements IRequestContext {
    private final ILogger logger;
    private Date requestTime;
    private ILocalTransaction transaction;
    private Map<String, IParameterHandler> paramHandlers = new HashMap<>();
    private Map<String, Object> attributes = new HashMap<>();
    private IIdentity userIdentity;
    private Long correlationId;
    /**
     * Created per instance, so shared data handed out by getSharedData belongs to this request and
     * is released by dispose.
     */
    private final IObjectStorageContext storage = new DefaultObjectStorageContext();
    private final List<IDisposableHandler> disposableHandlers = new ArrayList<>();

    public RequestContext(ILogger logger) {
        this.logger = logger;
        // Registers the system and environment handlers up front, so a new context already
        // resolves their prefixes.
        registerParameterHandler(new SystemParamHandler());
        registerParameterHandler(new EnvParamHandler());
    }

    public void registerParameterHandler(IParameterHandler handler) {
        // Keyed by the handler's prefix, so a later handler with the same prefix replaces the
        // earlier one.
        paramHandlers.put(handler.getPrefix(), handler);
    }

    @Override
    public Set<String> getParameterHandlers() {
        // Unmodifiable view of the live key set: callers can't change it, yet it shows handlers
        // registered later.
        return Collections.unmodifiableSet(paramHandlers.keySet());
    }

    @Override
    public IParameterHandler getParameterHandler(String prefix) {
        return paramHandlers.get(prefix);
    }

    public void setRequestTime(Date requestTime) {
        this.requestTime = requestTime;
    }

    @Override
    public Date getRequestTime() {
        return requestTime;
    }

    public void setTransaction(ILocalTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public ILocalTransaction getTransaction() {
        return transaction;
    }

    public void setUserIdentity(IIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }

    @Override
    public IIdentity getUserIdentity() {
        return userIdentity;
    }

    @Override
    public Object getAttributeValue(String attributeName) {
        return attributes.get(attributeName);
    }

    public void setAttribute(String attributeName, Object value) {
        attributes.put(attributeName, value);
    }

    @Override
    public Long getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(Long correlationId) {
        this.correlationId = correlationId;
    }

    @Override
    public IDataHandle getSharedData(ISharedDataCreator dataCreator) throws Exception {
        return storage.getSharedData(dataCreator);
    }

    @Override
    public void addDisposableHandler(IDisposableHandler disposableHandler) {
        // Guarded by the list's own monitor, as dispose is, so adds can't interleave with a
        // running dispose.
        synchronized (disposableHandlers) {
            disposableHandlers.add(disposableHandler);
        }
    }


    public void dispose() {
        synchronized (disposableHandlers) {
            for (IDisposableHandler h : disposableHandlers) {
                // Each handler is disposed in its own try block: a failure is logged as fatal and
                // the remaining handlers still run.
                try {
                    h.dispose();
                } catch (Exception e) {
                    logger.fatal("Error when disposing resource",e);
                }
            }
            // Clearing keeps a second dispose from rerunning these handlers; handlers added
            // afterwards wait for the next dispose.
            disposableHandlers.clear();
        }
        // Storage goes after the handlers, outside the lock, and its exceptions are logged instead
        // of propagating.
        try {
            storage.dispose();
        } catch (Exception e) {
            logger.fatal("Error when disposing storage",e);
        }
    }
}

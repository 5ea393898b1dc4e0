/*
 * Shared ILogger forwarding for the correlation-id loggers. Each level method passes the message
 * through the subclass's writeCorrelationId, then on to the wrapped delegate, with any Throwable
 * unchanged. Sub-loggers are created lazily per name and wrap the delegate's own sub-logger of
 * that name. They are bound to getOwner(), so sub-loggers nested at any depth still take the id
 * from the one top-level CorrelationIdLogger.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class CorrelationIdLoggerBase implements ILogger {

    private final ILogger delegate;
    private Map<String, CorrelationIdLogger.CorrelationIdSubLogger> children = new HashMap<String, CorrelationIdLogger.CorrelationIdSubLogger>();

    public CorrelationIdLoggerBase(ILogger delegate) {
        this.delegate = delegate;
    }

    protected abstract String writeCorrelationId(String msg);
    /**
     * Must return the top-level logger whose correlation id applies to this whole subtree;
     * sub-loggers created here inherit it.
     */
    protected abstract CorrelationIdLogger getOwner();

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public ILogger createSubLogger(String name) {
        // Repeated calls with the same name return the same instance, and the delegate's
        // createSubLogger runs only on the first call for that name.
        CorrelationIdLogger.CorrelationIdSubLogger logger = children.get(name);
        if (logger == null) {
            logger = new CorrelationIdLogger.CorrelationIdSubLogger(delegate.createSubLogger(name), getOwner());
            children.put(name, logger);
        }
        return logger;
    }

    @Override
    public Collection<ILogger> getChildren() {
        // A fresh list is built on each call, so changes a caller makes to it do not affect the
        // cached children.
        List<ILogger> ret = new ArrayList<ILogger>();
        for (ILogger logger : children.values()) {
            if (logger != null) {
                ret.add(logger);
            }
        }
        return ret;
    }

    @Override
    public void debug(String msg) {
        delegate.debug(writeCorrelationId(msg));
    }

    @Override
    public void debug(String msg, Throwable t) {
        delegate.debug(writeCorrelationId(msg), t);
    }

    @Override
    public void info(String msg) {
        delegate.info(writeCorrelationId(msg));
    }

    @Override
    public void info(String msg, Throwable t) {
        delegate.info(writeCorrelationId(msg), t);
    }

    @Override
    public void warn(String msg) {
        delegate.warn(writeCorrelationId(msg));
    }

    @Override
    public void warn(String msg, Throwable t) {
        delegate.warn(writeCorrelationId(msg), t);
    }

    @Override
    public void fatal(String msg) {
        delegate.fatal(writeCorrelationId(msg));
    }

    @Override
    public void fatal(String msg, Throwable t) {
        delegate.fatal(writeCorrelationId(msg), t);
    }
}

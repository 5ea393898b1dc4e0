/*
 * Turns message keys into text and passes that text to a plain delegate logger at the same level,
 * with any throwable passed along unchanged. Each overload goes through getMessage, which hands
 * the key and arguments to the message resources. A key-only call resolves with an empty argument
 * array. Sub loggers wrap the delegate's sub logger with the same message resources, so a logger
 * tree keeps localizing at every level. The name and children are read straight from the delegate.
 */
package com.garnolor.dqc.commons.logging.loggers;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.Collection;

/**
 * Default implementation of {@link ILocLogger}. It's a simple wrapper of another {@link ILogger}
 * delegate logger. Message keys are resolved through the given message resources.
 */
public class DefaultLocLogger implements ILocLogger {
    /**
     * Receives only resolved text, never keys.
     */
    private final ILogger delegate;
    /**
     * Does all key lookup and argument merging. A null value here is only noticed on the first log
     * call, when getMessage dereferences it.
     */
    private final IMessageResources messageResources;

    /**
     * Create new instance of default localized logger. This logger wraps another {@link ILogger}
     * delegate.
     *
     * @param delegate delegate logger
     */
    public DefaultLocLogger(final ILogger delegate, final IMessageResources messageResources) {
        // Wrapping an ILocLogger would treat already resolved text as a key a second time, so that
        // case is checked through AssertUtil before any field is set.
        AssertUtil.assertTrue(!(delegate instanceof ILocLogger), "Cannot localize localized logger");
        this.delegate = delegate;
        this.messageResources = messageResources;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ILocLogger createSubLogger(final String name) {
        // Reusing the same messageResources keeps key resolution the same at every level of the
        // tree.
        return new DefaultLocLogger(delegate.createSubLogger(name), messageResources);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ILogger> getChildren() {
        // The delegate's children are returned as they are, so they are plain delegate loggers,
        // not localized wrappers.
        return delegate.getChildren();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return delegate.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void debug(final String key) {
        // With one argument, Java picks this exact overload over the varargs one, so getMessage
        // runs with an empty args array.
        this.delegate.debug(this.getMessage(key));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void debug(final String key, final Throwable t) {
        // A call debug(key, ex) with a Throwable binds here rather than to debug(String,
        // Object...), so ex is logged as the throwable and is not merged into the message.
        this.delegate.debug(this.getMessage(key), t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void debug(final String key, final Object... args) {
        // Here args are merged into the text and no throwable reaches the delegate.
        this.delegate.debug(this.getMessage(key, args));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void debug(final String key, final Throwable t, final Object... args) {
        // The throwable goes to the delegate separately; only args are merged into the text.
        this.delegate.debug(this.getMessage(key, args), t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void info(final String key) {
        this.delegate.info(this.getMessage(key));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void info(final String key, final Throwable t) {
        this.delegate.info(this.getMessage(key), t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void info(final String key, final Object... args) {
        this.delegate.info(this.getMessage(key, args));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void info(final String key, final Throwable t, final Object... args) {
        this.delegate.info(this.getMessage(key, args), t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void warn(final String key) {
        this.delegate.warn(this.getMessage(key));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void warn(final String key, final Object... args) {
        this.delegate.warn(this.getMessage(key, args));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void warn(final String key, final Throwable t) {
        this.delegate.warn(this.getMessage(key), t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void warn(final String key, final Throwable t, final Object... args) {
        this.delegate.warn(this.getMessage(key, args), t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(final String key) {
        this.delegate.fatal(this.getMessage(key));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(final String key, final Object... args) {
        this.delegate.fatal(this.getMessage(key, args));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(final String key, final Throwable t) {
        this.delegate.fatal(this.getMessage(key), t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(final String key, final Throwable t, final Object... args) {
        this.delegate.fatal(this.getMessage(key, args), t);
    }

    /**
     * Every public method funnels through here. Formatting args into the message is left entirely
     * to messageResources.
     */
    private String getMessage(final String key, final Object... args) {
        return this.messageResources.getMessage(key, args);
    }
}

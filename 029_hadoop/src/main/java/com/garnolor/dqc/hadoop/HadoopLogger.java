/*
 * Adapts the ILogger interface onto an IHadoopReporter: each logging call maps to an IHadoopLogger
 * severity and is forwarded with its message and optional throwable. Sub-loggers wrap child
 * reporters that the delegate creates, and the logger keeps no name or child list of its own.
 */
package com.garnolor.dqc.hadoop;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.util.Collection;
import java.util.Collections;

public class HadoopLogger implements ILogger {

    private final IHadoopReporter delegate;

    public HadoopLogger(IHadoopReporter delegate) {
        this.delegate = delegate;
    }

    /**
     * The lock is this instance, so calls through one HadoopLogger reach the delegate one at a
     * time, but each sub-logger is a separate instance with a separate lock.
     */
    private synchronized void addEntry(IHadoopLogger.Severity severity, String msg, Throwable th) {
        delegate.addMessage(severity, msg, th);
    }

    public void debug(String msg) {
        addEntry(IHadoopLogger.Severity.DEBUG, msg, null);
    }

    @Override
    public void debug(String msg, Throwable t) {
        addEntry(IHadoopLogger.Severity.DEBUG, msg, t);
    }

    @Override
    public void info(String msg) {
        addEntry(IHadoopLogger.Severity.INFO, msg, null);
    }

    @Override
    public void info(String msg, Throwable t) {
        addEntry(IHadoopLogger.Severity.INFO, msg, t);
    }

    public void warn(String msg) {
        addEntry(IHadoopLogger.Severity.WARN, msg, null);
    }

    @Override
    public void warn(String msg, Throwable t) {
        addEntry(IHadoopLogger.Severity.WARN, msg, t);
    }

    @Override
    public void fatal(String msg) {
        // fatal has no severity of its own and is reported as ERROR.
        addEntry(IHadoopLogger.Severity.ERROR, msg, null);
    }

    @Override
    public void fatal(String msg, Throwable t) {
        addEntry(IHadoopLogger.Severity.ERROR, msg, t);
    }

    public String getName() {
        return null;
    }

    @Override
    public ILogger createSubLogger(String name) {
        return new HadoopLogger(delegate.createChild(name));
    }

    public Collection<ILogger> getChildren() {
        return Collections.emptyList();
    }

}

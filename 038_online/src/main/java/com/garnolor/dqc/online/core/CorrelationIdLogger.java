/*
 * Logger that prefixes every message with the current correlation id in square brackets. With id
 * 42, "started" is written as "[42] started"; with no id set, the message passes unchanged.
 * Sub-loggers read the id from their owning top-level logger each time they write, so one
 * setCorrelationId call retags the whole tree.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

public class CorrelationIdLogger extends CorrelationIdLoggerBase {

    /**
     * Volatile so that an id set on one thread is seen by threads logging through this logger or
     * any of its sub-loggers.
     */
    private volatile Long correlationId;

    public CorrelationIdLogger(ILogger delegate) {
        super(delegate);
    }

    public void setCorrelationId(Long correlationId) {
        this.correlationId = correlationId;
    }

    @Override
    protected CorrelationIdLogger getOwner() {
        return this;
    }

    @Override
    protected String writeCorrelationId(String msg) {
        if (correlationId != null) {
            msg = "[" + correlationId + "] " + msg;
        }
        return msg;
    }

    protected static class CorrelationIdSubLogger extends CorrelationIdLoggerBase {

        private final CorrelationIdLogger owner;

        public CorrelationIdSubLogger(ILogger delegate, CorrelationIdLogger owner) {
            super(delegate);
            this.owner = owner;
        }

        @Override
        protected CorrelationIdLogger getOwner() {
            return owner;
        }

        @Override
        protected String writeCorrelationId(String msg) {
            if (owner.correlationId != null) {
                msg = "[" + owner.correlationId + "] " + msg;
            }
            return msg;
        }
    }
}

/*
 * A volatile abort flag that one thread sets and others poll; reset() clears it so the context can
 * be reused.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.model.environment.IAbortableContext;

public class SimpleAbortableContext implements IAbortableContext {
    public volatile boolean exiting = false;

    public SimpleAbortableContext() {
    }

    public void abortExecution() {
        this.exiting = true;
    }

    public boolean isExiting() {
        return this.exiting;
    }

    public void reset() {
        this.exiting = false;
    }
}

/*
 * Wraps a node as a Runnable for the executor. It checks the model's state first and routes
 * anything the node throws to the node's own error reporting.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.util.AssertUtil;

class RunnableNode implements Runnable {
    private final RuntimeModel runtimeModel;
    private final IRunnableNode delegate;

    public RunnableNode(RuntimeModel runtimeModel, IRunnableNode delegate) {
        this.runtimeModel = runtimeModel;
        this.delegate = delegate;
    }

    public final void run() {
        int state = runtimeModel.getState();
        // The assertion requires the model state to equal 2 before the node runs.
        AssertUtil.assertEquals(state, 2, "expected model in running or stopping state!");

        try {
            delegate.runNode();
        } catch (Throwable e) {
            delegate.reportRuntimeError(e);
        }
    }
}

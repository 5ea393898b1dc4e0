package com.garnolor.dqc.spark;

import com.garnolor.dqc.model.internal.modelimpl.SimpleAbortableContext;

/**
 * Spark-specific implementation of an abortable context.
 * An abort requested from the thread that created this context throws an exception there.
 */
public class SparkAbortableContext extends SimpleAbortableContext {
    /**
     * Captured at construction, so this is the thread that created the context.
     */
    private final Thread mainThread = Thread.currentThread();

    @Override
    public void abortExecution() {
        super.abortExecution();
        // Only the creating thread gets the exception; aborts from other threads just set the flag
        // in the superclass.
        if (mainThread == Thread.currentThread()) {
            throw new RuntimeException("Request to abort");
        }
    }
}

package com.garnolor.dqc.tasks.common.spark;

import java.io.Serializable;

/**
 * Base class for runtime step implementations.
 *
 * @param <R> runtime class of user step implementation
 */
public abstract class SparkStepContextHolder<R> implements Serializable {

    private final ISparkStepRuntimeContext ctx;

    /**
     * Runtime object is fetched lazily from the context on each call to runtime().
     */
    protected SparkStepContextHolder(ISparkStepRuntimeContext ctx) {
        this.ctx = ctx;
    }

    @SuppressWarnings("unchecked")
    protected R runtime() {
        // Unchecked cast; the runtime stored in the context must really be of type R or the caller
        // fails with ClassCastException.
        return (R)ctx.getRuntime();
    }

}

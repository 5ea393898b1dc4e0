/*
 * Lets callers check whether execution is exiting and request that it abort.
 */
package com.garnolor.dqc.model.environment;

public interface IAbortableContext {
    boolean isExiting();
    void abortExecution();
}

package com.garnolor.dqc.io.jdbc;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;

/**
 * Processing state implementation which is able to stop processing
 * when output will be disconnected and there are no connected output
 * to this JDBC IO node.
 */
public class StoppingTableProcessingState
    extends TableProcessingState
{
    /**
     * Runtime error support.
     */
    private IRuntimeErrorProcessingSupport support;
    /**
     * Has node connected outputs.
     */
    private boolean hasOutputs;

    /**
     * Creates new instance of stopping processing state.
     *
     * @param support      runtime error processing support instance
     * @param hasOutputs   any output connected
     */
    public StoppingTableProcessingState(IRuntimeErrorProcessingSupport support, boolean hasOutputs) {
        this.support=support;
        this.hasOutputs=hasOutputs;
    }

    /**
     * Disables processing and stops the execution if no outputs
     * are connected.
     */
    public synchronized void disableProcessing()
    {
        // Processing is disabled first, so the state reads as stopped even if aborting throws.
        super.disableProcessing();
        // With no connected outputs nothing else can consume the stop, so the whole execution is
        // aborted with an error.
        if (!hasOutputs)
            support.abortExecution(RuntimeErrorSeverity.ERROR, "runtime.error.jdbc_execution_aborted", (String) null, new Object[0]);
    }
}

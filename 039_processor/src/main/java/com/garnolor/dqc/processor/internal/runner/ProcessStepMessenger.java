/*
 * Gives a step a narrow view of its own wrapper: the step instance, its reference and id, its
 * monitoring counters, and the thread count of its owning node.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.monitoring.CounterGroup;

public class ProcessStepMessenger {
    private final NodeStepWrapper n;

    public CounterGroup getMonitoring() {
        return n.getMonitoring();
    }

    public IProcessStep getStep() {
        return n.getStepInstance();
    }

    public IStepReference getStepReference() {
        return n.getStepReference();
    }

    /**
     * Reports the current thread count when the wrapper's owner is a parallel node. Otherwise it
     * reports 1.
     */
    public int getThreadCount() {
        // The owner is read on each call, so the value is the parallel node's thread count at that
        // moment.
        if (n.getOwner() instanceof IParallelNode) {
            return ((IParallelNode) n.getOwner()).getCurrentThreadCount();
        } else {
            return 1;
        }
    }

    ProcessStepMessenger(NodeStepWrapper n) {
        this.n = n;
    }

    public String getId() {
        return n.getId();
    }
}

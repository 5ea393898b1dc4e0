/*
 * Bundles a process step with its id, reference, monitoring counters, runtime error support and
 * endpoint mappings for use by a node. closeQueues walks the mappings and closes the queue
 * endpoints each one holds.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.monitoring.CounterGroup;

public class StepWrapperForNode {
    protected final IProcessStep step;
    protected final IStepReference stepRef;
    protected final CounterGroup monitoring;
    protected final IRuntimeErrorProcessingSupport runtimeReporting;
    /**
     * Must not be null, since closeQueues iterates it directly.
     */
    protected final EndPointReferenceMapping[] mappings;
    private final String stepId;

    public StepWrapperForNode(String stepId, IProcessStep step, IStepReference stepRef, CounterGroup monitoring, IRuntimeErrorProcessingSupport runtimeReporting, EndPointReferenceMapping[] mappings) {
        this.stepId = stepId;
        this.step = step;
        this.stepRef = stepRef;
        this.monitoring = monitoring;
        this.runtimeReporting = runtimeReporting;
        this.mappings = mappings;
    }

    public IProcessStep getStep() {
        return step;
    }

    public IStepReference getStepRef() {
        return stepRef;
    }

    public CounterGroup getMonitoring() {
        return monitoring;
    }

    public IRuntimeErrorProcessingSupport getRuntimeReporting() {
        return runtimeReporting;
    }

    /**
     * Null endpoints and ones already closed are skipped, so repeated calls close nothing twice.
     */
    public void closeQueues() {
        for (EndPointReferenceMapping m : mappings) {
            IQueueInputEndpoint ie = m.getQueueInputEndpoint();
            IQueueOutputEndpoint oe = m.getQueueOutputEndpoint();
            if (ie != null && !ie.isClosed()) {
                ie.close();
            }
            if (oe != null && !oe.isClosed()) {
                oe.close();
            }
        }
    }

    public String getStepId() {
        return stepId;
    }

    public EndPointReferenceMapping[] getMappings() {
        return mappings;
    }
}

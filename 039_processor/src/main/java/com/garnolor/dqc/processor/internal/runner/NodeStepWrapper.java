/*
 * Binds one step reference, its live IProcessStep instance and its monitoring counters to the Node
 * that owns it. The owner is either given at construction or set later by Node's array
 * constructor. The component-path and node lookups go through that owner.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.monitoring.CounterGroup;

public class NodeStepWrapper {
    private final IStepReference step;
    private final IProcessStep stepInstance;
    private final CounterGroup monitoring;

    private Node owner;

    public IProcessStep getStepInstance() {
        return stepInstance;
    }

    public IStepReference getStepReference() {
        return step;
    }

    public CounterGroup getMonitoring() {
        return monitoring;
    }

    NodeStepWrapper(IStepReference step, IProcessStep stepInstance, CounterGroup monitoring, Node owner) {
        this.step = step;
        this.stepInstance = stepInstance;
        this.monitoring = monitoring;
        setOwner(owner);
    }

    /**
     * Leaves the owner null, so setOwner must run before getComponentPath is called.
     */
    NodeStepWrapper(IStepReference step, IProcessStep stepInstance, CounterGroup monitoring) {
        this.step = step;
        this.stepInstance = stepInstance;
        this.monitoring = monitoring;
    }

    public String getId() {
        // The id comes from the referenced step, not from the step instance.
        return step.getStep().getId();
    }

    Node getNode() {
        return getOwner();
    }

    public String[] getComponentPath() {
        return getOwner().getComponentPath();
    }

    void setOwner(Node owner) {
        this.owner = owner;
    }

    public Node getOwner() {
        return owner;
    }
}

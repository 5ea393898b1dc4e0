package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.processor.internal.runner.Node;

/**
 * Interface to customize the node of a model step.
 * 
 *
 */
public interface IStepCustomizer {
    /**
     * Called once per registered customizer with the step's mappings and its runtime node.
     */
    public void customizeStep(CounterGroup parentMonitoring, EndPointReferenceMapping[] epms, ModelStep mStep, Node node);
}

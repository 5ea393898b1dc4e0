package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.monitoring.CounterGroup;

/**
 * StepWrapperForNode with model container for component step support. It is used when we need to bypass nodes to create the subflow.
 */
public class ComponentStepWrapperForNode extends StepWrapperForNode {
    /**
     * Model container for Component steps.
     */
    private final RuntimeModelContainer componentStepModelContainer;

    /**
     * Constructs step wrapper for component step.
     *
     * @param stepId         step id
     * @param step           step
     * @param stepRef        step reference
     * @param monitoring     step monitoring
     * @param runtimeReporting   step error reporting support
     * @param mappings       step mappings
     * @param componentStepModelContainer model container of the component step
     */
    public ComponentStepWrapperForNode(String stepId, IProcessStep step, IStepReference stepRef, CounterGroup monitoring, IRuntimeErrorProcessingSupport runtimeReporting,
                                       EndPointReferenceMapping[] mappings, RuntimeModelContainer componentStepModelContainer) {
        // The extra container is kept only so the component node can reach the subflow's runtime
        // model directly instead of through generated nodes.
        super(stepId, step, stepRef, monitoring, runtimeReporting, mappings);
        this.componentStepModelContainer = componentStepModelContainer;
    }

    /**
     * Gets model container for a component step.
     *
     * @return Runtime model container of component step.
     */
    public RuntimeModelContainer getComponentStepModelContainer() {
        return componentStepModelContainer;
    }
}

package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.threads.RunnablesSetAsyncExecutor;
import com.garnolor.dqc.model.elements.steps.CreateStepException;

/**
 * Node for a component step.
 */
public class ComponentStepNode extends Node {

    /**
     * Component subflow model container.
     */
    private final RuntimeModelContainer subContainer;

    /**
     * Constructs a component step node.
     *
     * @param stepWrapper    step wrapper for component step
     * @param container model container
     * @throws CreateStepException thrown on problem during independent subcontainer initialization
     */
    public ComponentStepNode(ComponentStepWrapperForNode stepWrapper, RuntimeModelContainer container)
        throws CreateStepException {
        super(stepWrapper.getStepRef(), stepWrapper.getStep(), stepWrapper.getMonitoring(), container,
            stepWrapper.getRuntimeReporting());
        subContainer = stepWrapper.getComponentStepModelContainer();

        // This node has no runnable of its own, so it counts as finished only when every node of
        // the subflow container has finished.
        subContainer.addListener(new IRuntimeModelContainerListener() {
            @Override
            public void finish() {
                ComponentStepNode.this.nodeFinished();
            }
        });
    }

    /**
     * Nothing is registered; the subflow's own nodes do the work and drive completion through the
     * listener above.
     */
    @Override
    protected void registerInExecutor(RunnablesSetAsyncExecutor executor) {
        // do not register in executor
    }
}

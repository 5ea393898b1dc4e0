package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;

/**
 * Special interface for providing access to steps, which handle different version of model.
 *
 */
public interface IRuntimeContainerProvider {
    /**
     * Build and register steps from given model. If steps from the model are already included in
     * {@link #getStep(String)}, they still will be registered, but newly instance will be generated.
     *
     * @param model
     *            model with steps for runtime
     * @throws CycleInModelDetectedException
     *             if model cannot be run because of cycle - this must be reported in GUI
     * @throws CreateStepException
     *             on failure to create some step
     */
    void registerModel(IModel model) throws CycleInModelDetectedException,
            CreateStepException;

    /**
     * @param stepName
     *            Name of step we are looking for.
     * @return null, or step of specified name
     */
    IProcessStep getStep(String stepName);
}

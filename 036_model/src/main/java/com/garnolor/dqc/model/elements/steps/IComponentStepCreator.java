package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.environment.IAlgorithmContext;

/**
 * Interface to create component step.
 *
 */
public interface IComponentStepCreator {
    /**
     * Create the component instance.
     * 
     * @param epm
     *            Endpoint mappings.
     * @param algorithmContext
     *            Algorithm runtime context.
     * @param containerProvider
     *            Container provider.
     * @return component step instance
     * @throws Exception
     *             on model validation or step creation (not on its run) error
     */
    IComponentStep createComponentStep(EndPointMapping[] epm, IAlgorithmContext algorithmContext,
            IRuntimeContainerProvider containerProvider) throws Exception;
}

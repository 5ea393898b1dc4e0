package com.garnolor.dqc.model.internal.refs;

import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessages;

import java.util.Map;

/**
 * Strategy for a step mode: provides the endpoint references, validation, output record format
 * refresh and runtime step creation.
 */
public interface IStepModeStrategy {

    /**
     * @return an array of current endpoint references
     */
    IEndPointReference[] getEPRs(Map currentEps);

    /**
     * Validates the element.
     * @return the validation messages
     */
    ModelMessages validateElement(IModelValidateContext validateContext);

    /**
     * Invalidate the output record format on the passed endpoint reference.
     */
    void refreshOutputRecordFormat(IEndPointReference ref);

    /**
     * May throw; the disabled strategy always throws IllegalStateException here.
     */
    public IProcessStep createStep(EndPointReferenceMapping[] endPointMappings, IAlgorithmContext algorithmContext, IRuntimeContainerProvider containerProvider) throws Exception;

    /**
     * Delegating strategies pass this on to their parent.
     */
    void detach();
}

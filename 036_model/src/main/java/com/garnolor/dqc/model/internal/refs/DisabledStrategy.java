/*
 * Step mode strategy for a disabled step: endpoint lookup, detaching and output format refresh are
 * passed to the parent strategy, validation reports nothing, and creating a runtime step is
 * refused.
 */
package com.garnolor.dqc.model.internal.refs;

import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessages;

import java.util.Map;

public class DisabledStrategy implements IStepModeStrategy {

    private final IStepModeStrategy parent;


    public DisabledStrategy(StepReference stepReference, IStepModeStrategy parentStrategy) {


        this.parent = parentStrategy;

    }

    @Override
    public void detach()
    {
        this.parent.detach();
    }

    @Override
    public IEndPointReference[] getEPRs(Map currentEps)
    {
        return parent.getEPRs(currentEps);
    }

    @Override
    public void refreshOutputRecordFormat(IEndPointReference ref)
    {
        parent.refreshOutputRecordFormat(ref);
    }

    @Override
    public ModelMessages validateElement(IModelValidateContext validateContext)
    {
        // Returns an empty message set, so the parent's validation rules are not applied while the
        // step is disabled.
        return new ModelMessages();
    }

    @Override
    public IProcessStep createStep(EndPointReferenceMapping[] endPointMappings, IAlgorithmContext algorithmContext, IRuntimeContainerProvider containerProvider)
    {
        // Callers must not build runtime steps from a disabled step; any attempt fails at once
        // with this exception.
        throw new IllegalStateException("Cannot create instances of disabled algorithms!");
    }
}

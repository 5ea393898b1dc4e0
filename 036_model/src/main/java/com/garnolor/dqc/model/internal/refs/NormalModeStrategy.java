/*
 * Provides the ordinary behaviour of a step reference. Every endpoint of the referenced step
 * config gets an endpoint reference, and validation and output record formats come straight from
 * the step config. Runtime steps are built by dispatching on which config interface the step
 * implements. StepReference calls getEPRs whenever it refreshes its endpoints, passing the
 * previous references keyed by endpoint so they survive the refresh. No state is kept besides the
 * owning reference, so detach has nothing to release.
 */
package com.garnolor.dqc.model.internal.refs;

import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.IComponentStepCreator;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessages;

import java.util.Map;

public class NormalModeStrategy implements IStepModeStrategy {

    private final StepReference stepRef;

    public NormalModeStrategy(StepReference stepRef) {
        super();
        this.stepRef = stepRef;
    }

    /**
     * The result has one entry per step endpoint, in the same order. An existing reference is
     * reused when currentEps holds one for that endpoint; otherwise a new one bound to the owning
     * step reference is made, so state on kept references is not lost. Example: endpoints [a, b]
     * with only a in the map yield [old a, new b].
     */
    public IEndPointReference[] getEPRs(Map currentEps) {
        EndPoint[] endpoints = stepRef.getStep().getEndpoints();
        IEndPointReference[] out = new IEndPointReference[endpoints.length];
        for (int i = 0; i < endpoints.length; i++) {
            IEndPointReference ref = (IEndPointReference) currentEps.get(endpoints[i]);
            if (ref == null) {
                ref = new EndPointReference(endpoints[i], stepRef);
            }
            out[i] = ref;
        }

        return out;
    }

    public ModelMessages validateElement(final IModelValidateContext validateContext) {
        return stepRef.getStep().validateElement(validateContext);
    }

    /**
     * Input references are left alone; an output reference takes the format its endpoint reports
     * as internal.
     */
    public void refreshOutputRecordFormat(IEndPointReference ref) {
        if (ref.isInputEndPoint()) {
            return;
        }

        ref.setRecordFormat(ref.getEndPoint().getInternalRecordFormat());
    }

    public IProcessStep createStep(EndPointReferenceMapping[] endPointMappings,
            IAlgorithmContext context, IRuntimeContainerProvider containerProvider)
            throws Exception {
        // Mappings are converted first, in the same order, since every creation branch below needs
        // them.
        EndPointMapping[] epms = new EndPointMapping[endPointMappings.length];
        for (int i = 0; i < epms.length; i++) {
            epms[i] = endPointMappings[i].createEndPointMapping();
        }

        IProcessStepConfig step = stepRef.getStep();

        // Order matters: a config implementing more than one of these interfaces is built by the
        // first matching branch. Filters go through WhenConditionHandler so their optional when
        // condition is applied.
        if (step instanceof IComplexStepConfig) {
            return ((IComplexStepConfig) step).createComplexStep(epms, context);
        } else if (step instanceof IFilterStepConfig) {
            return WhenConditionHandler.createFilterStep((IFilterStepConfig) step, epms, context);
        } else if (step instanceof IComponentStepCreator) {
            try {
                return ((IComponentStepCreator) step).createComponentStep(epms, context,
                    containerProvider);
            } catch (CycleInModelDetectedException e) {
                // Cycle detection becomes an unchecked state error, and the caught exception is
                // not chained.
                throw new IllegalStateException("Cycles in the model found."); //$NON-NLS-1$
            }
        } else {
            throw new IllegalStateException("unhandled IProcessStepConfig: " + step.getClass().getName()); //$NON-NLS-1$

        }
    }

    /**
     * No listeners or other resources are held, so there is nothing to undo when the owner
     * switches strategy.
     */
    public void detach() {
    }

}

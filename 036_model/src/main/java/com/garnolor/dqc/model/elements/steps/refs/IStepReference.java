/*
 * Describes a step as placed in a process: its step configuration, references to its end points, a
 * NORMAL or BYPASS mode and a disabled flag. It validates against a validation context, finds the
 * reference for a given EndPoint, and builds the runtime step from end point to queue mappings
 * plus algorithm and container context.
 */
package com.garnolor.dqc.model.elements.steps.refs;

import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessages;

public interface IStepReference {
    IProcessStepConfig getStep();
    IEndPointReference[] getEndpoints();
    ModelMessages validateElement(IModelValidateContext validateContext);

    void setMode(StepMode mode);
    StepMode getMode();

    void setDisabled(boolean disabled);
    boolean isDisabled();

    IEndPointReference findEndPointReference(EndPoint ep);

    IProcessStep createStep(EndPointReferenceMapping[] endPointMapping, IAlgorithmContext algCtx, IRuntimeContainerProvider containerProvider) throws Exception;
}

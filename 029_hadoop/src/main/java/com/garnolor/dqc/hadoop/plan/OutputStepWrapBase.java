/*
 * Shared base for output end-point steps, which report themselves as not being inputs.
 * createComplexStep finds the output queue for the first declared endpoint and wraps it in an
 * OutputStepRuntime, together with a record-to-row convertor supplied by the subclass. The
 * runtime's MR output still has to be set afterwards through setOutput.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.hadoop.StepConfigWrap;

public abstract class OutputStepWrapBase<T extends IComplexStepConfig> extends StepConfigWrap<T> implements IMREndPointStep {

    protected OutputStepWrapBase(T config) {
        super(config);
    }

    @Override
    public boolean input() {
        return false;
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, final IAlgorithmContext context) throws Exception {
        EndPoint ep = getEndpoints()[0];
        IQueueOutputEndpoint qOut = findOutQueue(ep, epm);
        return new OutputStepRuntime(qOut, getRecordCreator(context.getProcessContext()));
    }

    protected abstract IObjectConvertor<IRecord, Object[]> getRecordCreator(IProcessContext pc);
}

/*
 * Bundles a DebugInputStep, configured for a given api record format, with its
 * ProcessStepConfigApi wrapper. Once a ModelRunner exists, it finds the matching runtime instance
 * and hands out an accessor for adding input records.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.api.internal.model.ProcessStepConfigApi;
import com.garnolor.dqc.api.model.IProcessStepConfigApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.api.model.debug.IModelInput;
import com.garnolor.dqc.api.model.debug.IModelInputDataAccessor;
import com.garnolor.dqc.api.model.debug.IModelRunnerApi;
import com.garnolor.dqc.model.elements.steps.IProcessStep;

public class ModelInput implements IModelInput {
    private DebugInputStep step;
    private ProcessStepConfigApi stepApi;
    private final IRecordFormatApi fmt;

    public ModelInput(IRecordFormatApi fmt) {
        this.fmt = fmt;
        step = doCreateStep(fmt);
        stepApi = new ProcessStepConfigApi(step);
    }

    private DebugInputStep doCreateStep(IRecordFormatApi api) {
        DebugInputStep step = new DebugInputStep(api.getColumns());
        // The step id is derived from this object's hashCode, and getDataAccessor uses the same id
        // to find the runtime step.
        step.setId(String.valueOf(this.hashCode()));
        return step;
    }

    public IModelInputDataAccessor getDataAccessor(IModelRunnerApi runner) {
        // The runner must be a ModelRunner, and the step found under this id is cast to
        // DebugInputStep.TheInstance.
        ModelRunner mr = (ModelRunner) runner;
        IProcessStep stepInstance = mr.getRuntimeModel().getStep(step.getId(), null);
        DebugInputStep.TheInstance instance = (DebugInputStep.TheInstance) stepInstance;
        return new ModelInputDataAccessor(instance, fmt);
    }

    public IRecordFormatApi getRecordFomat() {
        return fmt;
    }

    public IProcessStepConfigApi getStep() {
        return stepApi;
    }
}

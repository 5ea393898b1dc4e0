/*
 * Mirrors ModelInput on the output side: it owns a DebugOutputStep and its config wrapper. It
 * reports the record format of the step's input endpoint once that endpoint is connected. After a
 * ModelRunner is built, it hands out an accessor over the records collected by the runtime
 * instance. The format is read from the endpoint on every call, so it stays null until something
 * is connected.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.api.internal.model.ProcessStepConfigApi;
import com.garnolor.dqc.api.internal.model.RecordFormatApi;
import com.garnolor.dqc.api.model.IProcessStepConfigApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.api.model.debug.IModelOutput;
import com.garnolor.dqc.api.model.debug.IModelOutputDataAccessor;
import com.garnolor.dqc.api.model.debug.IModelRunnerApi;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStep;

public class ModelOutput implements IModelOutput {
    private DebugOutputStep step;
    private ProcessStepConfigApi stepApi;

    public ModelOutput() {
        step = doCreateStep();
        stepApi = new ProcessStepConfigApi(step);
    }

    private DebugOutputStep doCreateStep() {
        DebugOutputStep out = new DebugOutputStep();
        // The id comes from this object's hashCode and is the key getDataAccessor uses to look up
        // the runtime step.
        out.setId(String.valueOf(this.hashCode()));
        return out;
    }

    public IModelOutputDataAccessor getDataAccessor(IModelRunnerApi runner) {
        ModelRunner mr = (ModelRunner) runner;
        IProcessStep stepInstance = mr.getRuntimeModel().getStep(step.getId(), null);
        DebugOutputStep.TheInstance instance = (DebugOutputStep.TheInstance) stepInstance;
        IRecordFormat fmt = getCoreFormat();
        // An unconnected endpoint gives a null format, which fails here instead of producing an
        // accessor with no format.
        AssertUtil.assertNotNull(fmt, "the data store has no format");
        return new ModelOutputDataAccessor(instance, fmt);
    }

    public IRecordFormatApi getRecordFomat() {
        IRecordFormat fmt = getCoreFormat();
        if (fmt == null) {
            return null;
        }
        // A new RecordFormatApi wrapper is created on each call.
        return new RecordFormatApi(fmt);
    }

    private IRecordFormat getCoreFormat() {
        // Index 0 is the step's single input endpoint.
        EndPoint ep = step.getEndpoints()[0];
        if (!ep.isConnected()) {
            return null;
        }
        return ep.getRecordFormat();
    }

    public IProcessStepConfigApi getStep() {
        return stepApi;
    }
}

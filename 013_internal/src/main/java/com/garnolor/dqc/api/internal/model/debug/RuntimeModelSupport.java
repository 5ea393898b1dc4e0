/*
 * Factory for the objects a debug run needs: a model input for a record format, a model output, an
 * object storage context, and a runner that combines a model with a storage context. Each call
 * returns a new instance.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.api.internal.model.ModelImpl;
import com.garnolor.dqc.api.model.IModelApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.api.model.debug.IModelInput;
import com.garnolor.dqc.api.model.debug.IModelOutput;
import com.garnolor.dqc.api.model.debug.IModelRunnerApi;
import com.garnolor.dqc.api.model.debug.IObjectStorageContextApi;
import com.garnolor.dqc.api.model.debug.IRuntimeModelSupportApi;

/**
 * @see IRuntimeModelSupportApi
 */
public class RuntimeModelSupport implements IRuntimeModelSupportApi {

    public RuntimeModelSupport() {
    }

    @Override
    public IModelInput createInput(IRecordFormatApi format) {
        return new ModelInput(format);
    }

    @Override
    public IModelOutput createOutput() {
        return new ModelOutput();
    }

    @Override
    public IModelRunnerApi createRunner(IModelApi model, IObjectStorageContextApi storageContext) {
        // The model is cast to ModelImpl, so any other IModelApi implementation fails here with a
        // ClassCastException.
        return new ModelRunner((ModelImpl)model, storageContext);
    }

    @Override
    public IObjectStorageContextApi createStorageContext() {
        return new ObjectStorageContext();
    }
}

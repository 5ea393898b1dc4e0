package com.garnolor.dqc.api.model.debug;

import com.garnolor.dqc.api.model.IModelApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;

/**
 * DEBUG INTERFACE TO THE DPE AND IMPLEMENTATION IN CORE
 * DO NOT TRY TO USE IT IN CUSTOM CODE
 */
public interface IRuntimeModelSupportApi {

    long apiId = 1201L;

    IObjectStorageContextApi createStorageContext();

    /**
     * The runner works within the given storage context, so the context must outlive the runner.
     */
    IModelRunnerApi createRunner(IModelApi model, IObjectStorageContextApi ctx);

    /**
     * The input is built for the given record format, which it then reports through
     * getRecordFomat.
     */
    IModelInput createInput(IRecordFormatApi recordFomat);

    IModelOutput createOutput();
}

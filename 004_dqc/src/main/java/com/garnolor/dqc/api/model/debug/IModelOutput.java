package com.garnolor.dqc.api.model.debug;

import com.garnolor.dqc.api.model.IProcessStepConfigApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;

/**
 * DEBUG INTERFACE TO THE DPE AND IMPLEMENTATION IN CORE
 * DO NOT TRY TO USE IN CUSTOM CODE
 */
public interface IModelOutput {

    long apiId = 1204L;

    IProcessStepConfigApi getStep();

    IRecordFormatApi getRecordFomat();

    /**
     * Output data is read per runner through the returned accessor.
     */
    IModelOutputDataAccessor getDataAccessor(IModelRunnerApi model);
}

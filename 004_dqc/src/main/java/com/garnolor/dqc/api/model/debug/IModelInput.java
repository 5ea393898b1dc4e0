package com.garnolor.dqc.api.model.debug;

import com.garnolor.dqc.api.model.IProcessStepConfigApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;

/**
 * DEBUG INTERFACE TO THE DPE AND IMPLEMENTATION IN CORE
 * DO NOT TRY TO USE IT IN CUSTOM CODE
 */
public interface IModelInput {

    /**
     * Each API interface carries its own distinct apiId; keep the value unique across the API.
     */
    long apiId = 1202L;

    IProcessStepConfigApi getStep();

    /**
     * The misspelled name is the interface method itself; implementations must override this exact
     * spelling.
     */
    IRecordFormatApi getRecordFomat();

    /**
     * The accessor is obtained per runner, so the same input can hold separate data for each model
     * run.
     */
    IModelInputDataAccessor getDataAccessor(IModelRunnerApi model);
}

package com.garnolor.dqc.api.model.debug;

/**
 * DEBUG INTERFACE TO THE DPE AND IMPLEMENTATION IN CORE
 * DO NOT TRY TO USE IT IN CUSTOM CODE
 */
public interface IModelRunnerApi {

    long apiId = 1206L;

    /**
     * Runs the model once and reports fatal or warning state, any exception and the log in the
     * result.
     */
    IRunResultApi run();

    /**
     * Releases the runner; call it after run has returned.
     */
    void dispose();
}

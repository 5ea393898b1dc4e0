package com.garnolor.dqc.api.model.debug;

/**
 * DEBUG INTERFACE TO THE DPE AND IMPLEMENTATION IN CORE
 * DO NOT TRY TO USE IT IN CUSTOM CODE
 */
public interface IRunResultApi {

    long apiId = 1209L;

    boolean isFatal();

    boolean isWarning();

    /**
     * The throwable behind a fatal or warning result, if any.
     */
    Throwable getException();

    String getLog();
}

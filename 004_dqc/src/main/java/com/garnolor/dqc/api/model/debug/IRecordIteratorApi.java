package com.garnolor.dqc.api.model.debug;

import com.garnolor.dqc.api.model.IRecordApi;

/**
 * DEBUG INTERFACE TO THE DPE AND IMPLEMENTATION IN CORE
 * DO NOT TRY TO USE IT IN CUSTOM CODE
 */
public interface IRecordIteratorApi {

    long apiId = 1208L;

    boolean hasNext();

    /**
     * Call only after hasNext returned true.
     */
    IRecordApi next();
}

/*
 * Collects the input records for a debug model run; size and clear report and reset what has been
 * added.
 */
package com.garnolor.dqc.api.model.debug;

import com.garnolor.dqc.api.model.IRecordApi;

public interface IModelInputDataAccessor {

    long apiId = 1203L;

    int size();

    void clear();

    void addRecord(IRecordApi record);
}

/*
 * Checks each added record against the expected api format and forwards it, along with clear and
 * size, to a DebugInputStep runtime instance.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.api.model.IRecordApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.api.model.debug.IModelInputDataAccessor;

public class ModelInputDataAccessor implements IModelInputDataAccessor {
    private final DebugInputStep.TheInstance instance;
    private final IRecordFormatApi fmt;

    public ModelInputDataAccessor(DebugInputStep.TheInstance instance, IRecordFormatApi fmt) {
        this.instance = instance;
        this.fmt = fmt;
    }

    public void addRecord(IRecordApi record) {
        // The check uses equals on the api format objects; a mismatch throws before anything is
        // buffered.
        if (!record.getRecordFormat().equals(fmt)) {
            throw new IllegalArgumentException("Bad record format");
        }

        instance.addDataRecord(record);
    }

    public void clear() {
        instance.clearData();
    }

    public int size() {
        return instance.getDataSize();
    }
}

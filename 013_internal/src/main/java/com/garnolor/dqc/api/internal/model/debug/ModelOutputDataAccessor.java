/*
 * Exposes the records collected by a DebugOutputStep runtime instance as an iterator of api
 * records tied to the given core format.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.api.model.debug.IModelOutputDataAccessor;
import com.garnolor.dqc.api.model.debug.IRecordIteratorApi;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

public class ModelOutputDataAccessor implements IModelOutputDataAccessor {
    private final DebugOutputStep.TheInstance instance;
    private final IRecordFormat fmt;

    public ModelOutputDataAccessor(DebugOutputStep.TheInstance instance, IRecordFormat fmt) {
        this.instance = instance;
        this.fmt = fmt;
    }

    public IRecordIteratorApi getDataIterator() {
        // Each call wraps a new iterator over the instance's current list, so it reflects the
        // latest run.
        return new RecordIterator(instance.iterator(), fmt);
    }

    public void size() {
        instance.getDataSize();
    }
}

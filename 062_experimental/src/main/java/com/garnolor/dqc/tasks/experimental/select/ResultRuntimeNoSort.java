/*
 * Collects the row indexes of one group in an object store in arrival order and replays them
 * through the selection logic inherited from ResultRuntime. putData appends each index as a Long.
 * processGroup sets the group size from the store's count, rewinds, submits every stored index to
 * the receiver and then resets the store for the next group. The store is closed when the process
 * context disposes its handlers.
 */
package com.garnolor.dqc.tasks.experimental.select;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.IOException;

public class ResultRuntimeNoSort extends ResultRuntime implements IDisposableHandler {
    private final IObjectStore store;
    
    public ResultRuntimeNoSort(Selection[] sels, IProcessContext ctx, IPerformanceSettings ps) {
        super(sels);
        store = new ObjectStore(10000, Serialize.LONG, ctx.getFileSystem().getTemporaryFileProvider());
        ctx.addDisposableHandler(this);
    }

    public void reset() throws IOException {
        store.reset();
    }

    public void dispose() throws Exception {
        store.close();
    }

    /**
     * The data vector is not stored; only the row index is kept, so replay order is insertion
     * order.
     */
    public void putData(int index, Object[] data) throws IOException {
        store.write(new Long(index));
    }

    public void processGroup(GroupRuntime receiver) throws IOException {
        setGroupSize(store.size());
        store.rewind();
        Long id;
        while ((id = (Long)store.read()) != null) {
            submitIndex(id.intValue(), receiver);
        }
        store.reset();
    }
}

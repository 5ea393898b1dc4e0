/*
 * Keeps records in a temporary-file indexed store and remembers their insertion order so they can
 * be read back in sequence. Each putRecord stores the record and gets back a long handle, then
 * maps a running sequence number to that handle in a B-tree index. read walks the sequence numbers
 * and resolves each one through that index. A separate B-tree set holds the handles marked as
 * used. put and read share one counter, so the expected order is open, the puts, rewind, then the
 * reads.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.store.indexed.FileIndexedStore;
import com.garnolor.dqc.io.data.store.indexed.IIndexedStore;
import com.garnolor.dqc.io.index.BTIndex;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.IndexedStoreAwareData;
import com.garnolor.dqc.tasks.match.internal.data.MultiStoreHandle;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.serialize.LongSerializer;

import java.io.IOException;

public class IndexedMasterRecordStore implements IIndexedMasterRecordStore, IIndexedStore<IRecord> {

    private final IRecordFormat fmt;
    private final IProcessContext ctx;
    private final IRWStorageProvider storageProvider;

    private IIndexedStore<IRecord> indexedStore;
    private IIndex<Long> handleToRecord;
    private BTSet<Long> usedRecordIds;
    /**
     * Last sequence number assigned by putRecord or consumed by read; -1 means none yet, so the
     * next one is 0.
     */
    private long recordId = -1;

    public IndexedMasterRecordStore(IRecordFormat fmt, IRWStorageProvider storageProvider, IProcessContext ctx) {
        this.fmt = fmt;
        this.storageProvider = storageProvider;
        this.ctx = ctx;
    }

    @Override
    public void open() throws IOException {
        ITemporaryFileProvider tfp = ctx.getFileSystem().getTemporaryFileProvider();
        indexedStore = new FileIndexedStore<IRecord>(fmt.serializer(), tfp);
        // Both B-trees sit on the provider's temporary storage with long keys; this one maps
        // sequence numbers to store handles.
        handleToRecord = new BTIndex<Long>(storageProvider.getTempStorage(), 4096, 4096, new LongSerializer());
        usedRecordIds = new BTSet<Long>(storageProvider.getTempStorage(), 4096, 4096, new LongSerializer());
        handleToRecord.open();
        usedRecordIds.open();
        recordId = -1;
    }

    @Override
    public void rewind() throws IOException {
        indexedStore.rewind();
        recordId = -1;
    }

    @Override
    public void reset() throws IOException {
        // Unlike rewind, reset also empties the handle index and the marked set.
        indexedStore.reset();
        handleToRecord.clear();
        usedRecordIds.clear();
        recordId = -1;
    }

    @Override
    public void close() throws IOException {
        indexedStore.close();
        handleToRecord.close();
        usedRecordIds.close();
    }

    @Override
    public long size() {
        return indexedStore.size();
    }

    @Override
    public long put(IRecord rec) throws IOException {
        return putRecord(rec).getHandle();
    }

    @Override
    public IHandle putRecord(IRecord rec) throws IOException {
        // Incrementing first makes the first record's sequence number 0, matching the -1 start.
        recordId++;
        long handle = indexedStore.put(rec);
        handleToRecord.insert(recordId, handle);
        return new MultiStoreHandle(handle);
    }

    @Override
    public long getOrder() {
        return recordId;
    }

    @Override
    public IRecord get(long idx) throws IOException {
        // idx is taken as a store handle, not a sequence number, so it must be a value returned by
        // put.
        return getRecord(new MultiStoreHandle(idx));
    }

    @Override
    public IRecord getRecord(IHandle handle) throws IOException {
        return indexedStore.get(handle.getHandle());
    }

    @Override
    public IPositionAwareData<IRecord> read() throws IOException {
        // Example: after rewind with three records, reads use numbers 0, 1 and 2; on the next call
        // recordId + 1 is 3, equal to size, so null is returned.
        if (recordId + 1 >= size()) {
            return null;
        } else {
            recordId++;
            long handleLong = handleToRecord.find(recordId);
            IRecord rec = indexedStore.get(handleLong);
            IHandle handle = new MultiStoreHandle(handleLong);
            return new IndexedStoreAwareData<>(rec, handle);
        }
    }

    @Override
    public void markRecord(IHandle handle) throws IOException {
        // The handle value is recorded, not the sequence number, so isRecordMarked must be given a
        // handle for the same stored record.
        usedRecordIds.add(handle.getHandle());
    }

    @Override
    public boolean isRecordMarked(IHandle handle) throws IOException {
        return usedRecordIds.contains(handle.getHandle());
    }

    @Override
    public <T> IPositionAwareData<T> createPositionAwareData(T data, IHandle handle) {
        return new IndexedStoreAwareData<T>(data, handle);
    }

}

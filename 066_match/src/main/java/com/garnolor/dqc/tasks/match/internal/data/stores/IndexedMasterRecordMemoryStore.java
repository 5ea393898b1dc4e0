/*
 * Keeps master records in memory, in two parallel LongIndexedStores: one holds the records and the
 * other holds a matched flag for each record. A record's handle is its running position, counted
 * from zero. recordId serves as both the last written position and the read cursor, so records are
 * written first, then rewind is called, and then read returns them in order until it yields null.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores;

import com.garnolor.dqc.io.data.store.indexed.IIndexedStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.IndexedStoreAwareData;
import com.garnolor.dqc.tasks.match.internal.data.MultiStoreHandle;

import java.io.IOException;

/**
 * In-memory implementation of {@link IMasterRecordStore} based on {@link LongIndexedStore}
 *
 */
public class IndexedMasterRecordMemoryStore implements IIndexedMasterRecordStore, IMasterRecordMemoryStore, IIndexedStore<IRecord> {

    private final LongIndexedStore<IRecord> indexedStore;
    /**
     * Holds one flag per record, added as false alongside each record and set to true by
     * markRecord.
     */
    private final LongIndexedStore<Boolean> used;
    /**
     * recordId is -1 when no record has been written or read yet, so the next position is recordId
     * + 1.
     */
    private long recordId = -1;
    private long size = 0;


    public IndexedMasterRecordMemoryStore() {
        indexedStore = new LongIndexedStore<>();
        used = new LongIndexedStore<>();
    }

    @Override
    public void open() throws IOException {
        // open resets the counters but keeps any stored content; reset is the call that also
        // clears the content.
        recordId = -1;
        size = 0;
    }

    @Override
    public void rewind() throws IOException {
        recordId = -1;
    }

    @Override
    public void reset() throws IOException {
        indexedStore.clear();
        used.clear();
        recordId = -1;
        size = 0;
    }

    @Override
    public void close() throws IOException {
        // close empties both stores but leaves size and recordId as they are.
        indexedStore.clear();
        used.clear();
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public long put(IRecord rec) throws IOException {
        // The long form of the handle is the record's position, which get accepts back.
        return putRecord(rec).getHandle();
    }

    @Override
    public IHandle putRecord(IRecord rec) throws IOException {
        // Both counters advance together while writing, so after n puts recordId is n - 1 and size
        // is n.
        ++recordId;
        ++size;

        indexedStore.add(rec);
        used.add(false);

        // The handle has no store index, only the record's position.
        return new MultiStoreHandle(recordId);
    }

    @Override
    public long getOrder() {
        return recordId;
    }

    @Override
    public IRecord get(long idx) throws IOException {
        return getRecord(new MultiStoreHandle(idx));
    }

    @Override
    public IRecord getRecord(IHandle handle) throws IOException {
        return getRecord(handle.getHandle());
    }

    private IRecord getRecord(long handle) {
        return indexedStore.get(handle);
    }

    @Override
    public IPositionAwareData<IRecord> read() throws IOException {
        // With size 3 and recordId 2, the check 3 >= 3 is true, so read returns null at the end
        // instead of stepping past the last record.
        if (recordId + 1 >= size()) {
            return null;
        }

        ++recordId;
        IRecord rec = getRecord(recordId);
        IHandle handle = new MultiStoreHandle(recordId);
        return new IndexedStoreAwareData<>(rec, handle);
    }

    @Override
    public void markRecord(IHandle handle) throws IOException {
        // The handle's long value selects which flag to set in the used store.
        used.set(handle.getHandle(), true);
    }

    @Override
    public boolean isRecordMarked(IHandle handle) throws IOException {
        // The stored Boolean is unboxed to give the result.
        return used.get(handle.getHandle());
    }

    @Override
    public <T> IPositionAwareData<T> createPositionAwareData(T data, IHandle handle) {
        return new IndexedStoreAwareData<>(data, handle);
    }

}

/*
 * Spreads master records over a growing list of part stores, each holding up to storeMaxItems
 * records, and hands out handles that pair a part index with the part's own handle. Parts are
 * created lazily by the StoreFactory when a write crosses into a new part. Reads walk the records
 * in global order and switch parts at each boundary, and lastStoreIndex records which part was
 * read last. Lookups, marks and mark checks go to the part named by the handle's index.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.IndexedStoreAwareData;
import com.garnolor.dqc.tasks.match.internal.data.MultiStoreHandle;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Indexed implementation which is composed from part stores created by {@link StoreFactory}
 *
 */
public class IndexedMasterRecordMultiStore implements IIndexedMasterRecordStore, IMasterRecordMultiStore {

    /**
     * The default number of records per part, used when the constructor is not given a limit.
     */
    private static final int STORE_MAX_ITEMS = 50000;

    private long size = 0;
    private long recordId = -1;
    /**
     * lastStoreIndex is the part that read used most recently; isRecordMarked treats every earlier
     * part as already marked.
     */
    private int lastStoreIndex = 0;

    private int storeMaxItems;
    private final List<IMasterRecordStore> stores;
    private final IRecordFormat fmt;
    private final IProcessContext ctx;
    private final IRWStorageProvider storageProvider;
    private final StoreFactory factory;


    public IndexedMasterRecordMultiStore(IRecordFormat fmt, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
        this(fmt, storageProvider, ctx, factory, STORE_MAX_ITEMS);
    }

    public IndexedMasterRecordMultiStore(IRecordFormat fmt, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory, int storeMaxItems) {
        this.factory = factory;
        this.storeMaxItems = storeMaxItems;
        this.stores = new ArrayList<>();
        this.fmt = fmt;
        this.storageProvider = storageProvider;
        this.ctx = ctx;
    }

    @Override
    public void open() throws IOException {
        //empty
    }

    @Override
    public void rewind() throws IOException {
        for (IMasterRecordStore store : stores) {
            store.rewind();
        }
        recordId = -1;
    }

    @Override
    public void reset() throws IOException {
        for (IMasterRecordStore store : stores) {
            // Parts are reset but stay in the list, so later writes reuse them instead of creating
            // new ones; lastStoreIndex keeps its value.
            store.reset();
        }
        recordId = -1;
        size = 0;
    }

    @Override
    public void close() throws IOException {
        for (IMasterRecordStore store : stores) {
            store.close();
        }
        recordId = -1;
    }

    public long size() {
        return size;
    }

    @Override
    public IHandle putRecord(IRecord rec) throws IOException {
        ++recordId;
        ++size;

        // The part index grows by at most one per write, so comparing it to the list size is
        // enough to decide when a new part is needed. With the default limit, recordId 50000 gives
        // index 1; when only one part exists, a second part is added.
        int index = getStoreIndex(recordId);
        if (index == stores.size()) {
            addStore();
        }
        IMasterRecordStore store = getMasterRecordStore(index);

        IHandle handle = store.putRecord(rec);
        // The part's local handle is paired with the part index, so later lookups can route back
        // to this part.
        return new MultiStoreHandle(handle.getHandle(), index);
    }

    private void addStore() throws IOException {
        IMasterRecordStore store = factory.createMasterRecordPartStore(fmt, storageProvider, ctx);
        // The part is opened before it is added, so every part in the list is ready for writing.
        store.open();
        stores.add(store);
    }

    @Override
    public long getOrder() {
        return recordId;
    }

    @Override
    public IRecord getRecord(IHandle handle) throws IOException {
        // The part store receives the combined handle and resolves it through its handle value.
        IMasterRecordStore store = getMasterRecordStore(handle.getIndex());
        return store.getRecord(handle);
    }

    @Override
    public IPositionAwareData<IRecord> read() throws IOException {
        // recordId is the global read cursor; read returns null once it has passed the last
        // written record.
        if (recordId + 1 >= size()) {
            return null;
        }

        ++recordId;

        int index = getStoreIndex(recordId);

        // When reading crosses into a new part, the part just finished is rewound so it can be
        // read again later.
        if (index != lastStoreIndex) {
            stores.get(lastStoreIndex).rewind();
        }
        lastStoreIndex = index;
        IMasterRecordStore store = getMasterRecordStore(index);

        IPositionAwareData<IRecord> data = store.read();
        IRecord rec = data.getData();
        // The part's local handle is rebuilt together with the part index, in the same form
        // putRecord returns.
        IHandle handle = new MultiStoreHandle(data.getHandle().getHandle(), index);

        return createPositionAwareData(rec, handle);
    }

    @Override
    public void markRecord(IHandle handle) throws IOException {
        IMasterRecordStore store = getMasterRecordStore(handle.getIndex());
        store.markRecord(handle);
    }

    @Override
    public boolean isRecordMarked(IHandle handle) throws IOException {
        // Parts before the last part read are reported as marked without asking them; only the
        // current part and later ones are checked.
        if (handle.getIndex() < getLastMasterRecordStoreIndex()) {
            return true;
        }

        IMasterRecordStore store = getMasterRecordStore(handle.getIndex());
        return store.isRecordMarked(handle);
    }

    @Override
    public <T> IPositionAwareData<T> createPositionAwareData(T data, IHandle handle) {
        return new IndexedStoreAwareData<>(data, handle);
    }

    @Override
    public IMasterRecordStore getMasterRecordStore(int index) {
        return stores.get(index);
    }

    private int getStoreIndex(long recordId) {
        // The cast applies to recordId before the division, and integer division floors the
        // result: with a limit of 50000, recordId 120000 maps to part 2.
        return (int) recordId / storeMaxItems;
    }

    @Override
    public int getLastMasterRecordStoreIndex() {
        return lastStoreIndex;
    }

}

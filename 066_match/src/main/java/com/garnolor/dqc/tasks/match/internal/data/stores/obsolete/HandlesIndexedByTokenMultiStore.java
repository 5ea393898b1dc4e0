/*
 * Splits the token-to-handle index into one part store per handle index, each created through
 * StoreFactory on top of the master record store with the same index. writeRecord routes a record
 * to the part picked by its handle's index, creating parts lazily in ascending order. Lookups
 * combine only the parts from the master store's last index onward into one iterator, and reset,
 * rewind, finish and close are forwarded to every part created so far.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores.obsolete;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.HandleTokenCount;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordMultiStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.ITokenHandleStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.StoreFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HandlesIndexedByTokenMultiStore implements ITokenHandleStore {

    private final List<ITokenHandleStore> stores;
    private final IMasterRecordMultiStore records;
    private final IRWStorageProvider storageProvider;
    private final IProcessContext ctx;
    private final StoreFactory factory;

    public HandlesIndexedByTokenMultiStore(IMasterRecordMultiStore records, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
        this.records = records;
        this.storageProvider = storageProvider;
        this.ctx = ctx;
        this.factory = factory;
        stores = new ArrayList<>();
    }

    /**
     * Parts are started as they are created in addStore, so there is nothing to start here.
     */
    @Override
    public void start() throws IOException {
    }

    @Override
    public void reset() throws IOException {
        for (ITokenHandleStore store : stores) {
            store.reset();
        }
    }

    @Override
    public void rewind() throws IOException {
        for (ITokenHandleStore store : stores) {
            store.rewind();
        }
    }

    @Override
    public void finish() {
        for (ITokenHandleStore store : stores) {
            store.finish();
        }
    }

    @Override
    public void close() throws IOException {
        for (ITokenHandleStore store : stores) {
            store.close();
        }
    }

    @Override
    public void writeRecord(IPositionAwareData<TokenizedRecord> rec) throws IOException {
        // Handle indexes must arrive in order: a part is added only when the index equals the
        // current count, so index 0 must come first and no index may skip ahead.
        int index = rec.getHandle().getIndex();
        if (index == stores.size()) {
            addStore();
        }
        ITokenHandleStore tokenToHandles = stores.get(rec.getHandle().getIndex());
        tokenToHandles.writeRecord(rec);
    }


    private void addStore() throws IOException {
        int newIndex = stores.size();
        ITokenHandleStore store = factory.createTokenHandlePartStore(records.getMasterRecordStore(newIndex), storageProvider, ctx);
        // Started before it is added, so if start throws the list is left without a half-started
        // part.
        store.start();
        stores.add(store);
    }


    @Override
    public Iterable<HandleTokenCount> getHandleTokenCounts(String token) throws IOException {
        // Iterators are taken now, at lookup time; the returned iterable wraps these same ones
        // each time, so a second traversal sees them already advanced.
        final List<Iterator<HandleTokenCount>> iterators = new ArrayList<Iterator<HandleTokenCount>>();

        // Only parts from getLastMasterRecordStoreIndex up are queried; e.g. with index 2 and four
        // parts, parts 2 and 3 are read.
        for (int i = records.getLastMasterRecordStoreIndex(); i < stores.size(); i++) {
            iterators.add(stores.get(i).getHandleTokenCounts(token).iterator());
        }

        return new Iterable<HandleTokenCount>() {
            @Override
            public Iterator<HandleTokenCount> iterator() {
                return new MyIterator(iterators);
            }
        };
    }


    /**
     * Iterator nad seznamem iteratoru pres handle-tokencounts.
     */
    private class MyIterator implements Iterator<HandleTokenCount> {
        private List<Iterator<HandleTokenCount>> iterators;
        private int actual = 0;
        private boolean hasNext = false;

        public MyIterator(List<Iterator<HandleTokenCount>> iterators) {
            this.iterators = iterators;
            moveIterator();
        }

        @Override
        public boolean hasNext() {
            return hasNext;
        }

        @Override
        public HandleTokenCount next() {
            // Returns null once exhausted instead of throwing.
            if (!hasNext) return null;
            HandleTokenCount next = iterators.get(actual).next();
            moveIterator();

            return next;
        }

        /**
         * Leaves actual on the first iterator, starting from the current one, that still has
         * items, or sets hasNext false. E.g. [empty, A with 2 items, empty]: the constructor moves
         * actual to 1; after A's second item it moves to 2, finds it empty and stops since no list
         * remains.
         */
        private void moveIterator() {
            hasNext = actual < iterators.size() && iterators.get(actual).hasNext();
            while (!hasNext && (actual + 1) < iterators.size()) {
                actual++;
                hasNext = iterators.get(actual).hasNext();
            }
        }

        @Override
        public void remove() {
            throw new IllegalStateException("Removing not defined");
        }
    }

}

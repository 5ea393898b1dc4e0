package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.model.environment.IProcessContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Abstract implementation of group resolver
 * @param <E> type of item
 */
public abstract class AbstractGroupResolver<E> implements IGroupResolver<E> {

    /** Map of groups pending completion **/
    protected final Map<String, RegGroup<E>> regMap = new CachedStringHashMap<>();
    
    /**
     * Protected constructor
     * @param pc Process context
     */
    protected AbstractGroupResolver(IProcessContext pc) {
    }

    @Override
    public Collection<IGroup<E>> finishAndGetUnresolved() {
        return new ArrayList<>(regMap.values());
    }

    @Override
    public void reset() {
        regMap.clear();
    }

    /**
     * Registers group item to be completed later
     * @param key Item key (if null, together with group size this item is considered a single-item group)
     * @param size Declared group size
     * @param seq Item sequence
     * @param item the item to register
     * @return group registration
     */
    protected IGroup<E> registerGroupItem(String key, int size, int seq, E item) {
        // A null key or a declared size of at most one never waits for other items. A shared
        // single-item group is returned and nothing is stored in the map.
        if (key == null || size <= 1) {
            return SINGLE_GROUP;
        }

        RegGroup<E> rg = regMap.get(key);
        if (rg == null) {
            rg = new RegGroup<>();
            regMap.put(key, rg);
        }

        // A mismatch is reported against the first declared size, while the group keeps the
        // largest size declared so far.
        int origSize = rg.register(size, seq);
        if (size != origSize) {
            reportDifferentSize(size, origSize, item);
        }

        if (rg.isComplete()) {
            // When complete, the XOR of the received sequence numbers is checked against the XOR
            // of 1 to count. For sequence 1,2,3 the expected value is 1^2^3=0. Duplicates or gaps
            // can go undetected when the XORs still match.
            int xor = xor(rg.size());
            if (xor != rg.xor) {
                reportSequenceError(key, size, xor, rg.xor);
            }

            // A completed group is removed, so a later item with the same key starts a new group.
            regMap.remove(key);
        }
        
        return rg;
    }
    
    /**
     * Computes expected sequence xor for sequence numbers {@code 1..size}
     * @param size sequence length
     * @return expected sequence xor
     */
    private static int xor(int size) {
        int x = 0;

        // This loop is O(size). For example, size=4 gives 1^2^3^4=4.
        for (int i = 1; i <= size; i++) {
            x = x ^ i;
        }

        return x;
    }

    /**
     * Reports a discrepancy in declared group size
     * @param size Encountered size
     * @param origSize Initial size
     * @param item Item that triggered this condition
     */
    protected void reportDifferentSize(int size, int origSize, E item) {
        // do nothing, ignore
    }

    /**
     * Reports a wrong sequence number
     * @param key Group key
     * @param size Group size
     * @param expectedXor Expected sequence xor
     * @param actualXor Actual sequence xor
     */
    protected void reportSequenceError(String key, int size, int expectedXor, int actualXor) {
        // do nothing, ignore
    }
    
    /**
     * Registered group for data completion
     * @param <E> type of item
     */
    protected static class RegGroup<E> implements IGroup<E> {
        /** Estimated group size **/
        private int size = -1;
        /** Computed sequence xor **/ 
        private int xor = 0;
        /** Actually registered items **/
        private int count;
        /** Store containing items that were not yet released **/
        private IGroupStore<E> store;
        
        /**
         * Registers new item of the group
         * @param size Declared group size
         * @param seq Item sequence
         * @return previously declared size, or the given size for the first item
         */
        private int register(int size, int seq) {
            int out = this.size;
            // A size of -1 means no item has been registered yet, so the first item defines the
            // initial size.
            if (this.size < 0) {
                // First item, set size and reset counters
                out = size;
                this.size = size;
                xor = 0;
            } else if (out < size) {
                // Keep the larger declared size
                this.size = size;
            }
            
            xor = xor ^ seq;
            count++;
            return out;
        }
        
        @Override
        public int size() {
            return count;
        }

        @Override
        public int estimatedSize() {
            return size;
        }

        @Override
        public boolean isComplete() {
            // The group completes once the registered count reaches the largest declared size. If
            // further items arrive, the count can exceed it.
            return count >= size;
        }

        @Override
        public IGroupStore<E> getStore() {
            return store;
        }

        @Override
        public void setStore(IGroupStore<E> store) {
            this.store = store;
        }
    }
}

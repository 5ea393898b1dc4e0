/*
 * Keeps reference records in an in-memory list and answers lookups by scanning every record for a
 * matching key value.
 */
package com.garnolor.dqc.rjoin.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A simple in-memory storage.
 */
public class TestRefStorage implements IRefStorage {

    private final Collection<RefRecord> recs = new ArrayList<RefRecord>(1000);

    @Override
    public void dispose() {}

    @Override
    public IRefBuilder getBuilder(boolean incremental) {
        // Every builder starts from an empty list, whether or not incremental is requested.
        recs.clear();
        return new IRefBuilder() {

            @Override
            public void finish() {}

            @Override
            public void dispose() {}

            @Override
            public void addRecord(RefRecord mr) {
                // A delete record is dropped; it does not remove an earlier record with the same
                // pk.
                if (mr.isDelete()) return;
                recs.add(mr);
            }
        };
    }

    @Override
    public IRefFinder getFinder() {
        return new IRefFinder() {
            @Override
            public IRefFinderInstance createInstances() throws Exception {
                return new IRefFinderInstance() {
                    @Override
                    public RefRecord[] find(final StorageKey[] keys, final Collection<String> usedKeys) throws Exception {
                        // Only key values are used; limits are ignored and usedKeys is left
                        // unchanged.
                        final Set<String> fks = new HashSet<String>(keys.length);
                        for (StorageKey rk : keys) {
                            fks.add(rk.getValue());
                        }
                        final Collection<RefRecord> out = new ArrayList<RefRecord>();
                        for (RefRecord mr : recs) {
                            // The break adds each record at most once, even when several of its
                            // keys match.
                            for (String key : mr.getKeys()) {
                                if (fks.contains(key)) {
                                    out.add(mr);
                                    break;
                                }
                            }
                        }
                        return out.toArray(new RefRecord[out.size()]);
                    }
                    @Override
                    public void dispose() throws Exception {}
                };
            }
            @Override
            public void dispose() {}
        };
    }
}

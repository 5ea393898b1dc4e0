/*
 * Stores keyed rows for a join, keeping them in memory up to a configured row count and sending
 * later rows to a file-backed LookupMap. add decides per row which store takes it, and finish and
 * close pass through to both stores. Getters query memory first and fall back to the file store.
 * Calls run open, add, finish, createGetter, then close; a getter sees the file store only if that
 * store existed when the getter was built.
 */
package com.garnolor.dqc.tasks.common.join;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;

import java.util.Comparator;

public class JoinerMap<K,D> implements IJoinerMap<K,D> {

    private final int maxInMem;

    private final Comparator<K> keyComparator;
    private final ISerializer<K> keySerializer;
    private final ISerializer<D> dataSerializer;
    private final IPerformanceSettings ps;
    private final ITemporaryFileProvider tfp;

    private final MemoryMap<K,D> memDelegate;
    private IJoinerMap<K,D> fileDelegate = null;

    private int count = 0;

    @SuppressWarnings("unchecked")
    public JoinerMap(Comparator<K> keyComparator, ISerializer<K> keySerializer, ISerializer<D> dataSerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        // The limit counts rows, not keys; the runtime property hashJoin.inMemory overrides the
        // default of 10000.
        this.maxInMem = ps.getRuntimeProperties().getIntProperty("hashJoin.inMemory", 10000);

        this.keyComparator = keyComparator;
        this.keySerializer = keySerializer;
        this.dataSerializer = dataSerializer;
        this.ps = ps;
        this.tfp = tfp;

        this.memDelegate = new MemoryMap(maxInMem);
    }

    @Override
    public void open() throws Exception {
        memDelegate.open();

        count = 0;
    }

    @Override
    public void add(K key, D data) throws Exception {
        if (count < maxInMem) {
            memDelegate.add(key, data);
        } else {
            // Past the limit, a row still goes to memory when addExisting accepts it, otherwise to
            // the file store, which is created on first need; with a limit of 2, the third row
            // (count 2) is the first to reach this branch.
            if (!memDelegate.addExisting(key, data)) {
                ensureFileDelegate();
                fileDelegate.add(key, data);
            }
        }

        count++;
    }

    private void ensureFileDelegate() throws Exception {
        if (fileDelegate == null) {
            fileDelegate = new LookupMap<K, D>(keyComparator, keySerializer, dataSerializer, ps, tfp);
            fileDelegate.open();
        }
    }

    @Override
    public void finish() throws Exception {
        memDelegate.finish();

        if (fileDelegate != null) {
            fileDelegate.finish();
        }
    }

    @Override
    public IJoinerMapGetter<K, D> createGetter() {
        return new TheGetter();
    }

    @Override
    public void close() throws Exception {
        memDelegate.close();

        if (fileDelegate != null) {
            fileDelegate.close();
            fileDelegate = null;
        }

        count = 0;
    }

    private class TheGetter implements IJoinerMap.IJoinerMapGetter<K, D> {

        private final IJoinerMapGetter<K,D> memGetter;
        private final IJoinerMapGetter<K,D> fileGetter;

        private TheGetter() {
            memGetter = memDelegate.createGetter();

            if (fileDelegate != null) {
                fileGetter = fileDelegate.createGetter();
            } else {
                fileGetter = null;
            }
        }

        @Override
        public D[] get(K key) throws Exception {
            D[] out = memGetter.get(key);

            // A key found in memory is not looked up in the file store, so any rows it has there
            // are not returned.
            if (out == null && fileGetter != null) {
                out = fileGetter.get(key);
            }

            return out;
        }

    }

}

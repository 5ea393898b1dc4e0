/*
 * Left outer hash join over numbered flows: every non-left flow is loaded into its own JoinerMap,
 * and each left row is looked up in all of them once every such table has been finished. Left rows
 * that arrive earlier are spooled to a temporary ObjectStore and replayed either when the last
 * table finishes after the left flow has ended, or at the next left row or left finish. Lookups
 * run inline or on a pool of threads fed in batches, and every left row reaches the client. open
 * must come before submitData, and finishData is expected once per flow.
 */
package com.garnolor.dqc.tasks.common.join;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Hash join keeping all rows of the left flow.
 * @param <K>
 */
public class LeftHashJoin<K> implements IJoiner<K> {

    // serializes join key
    private final ISerializer<K> keySerializer;

    // data serializer of the left flow
    private final ISerializer<Object> leftSerializer;

    // left flow number
    private final int leftSrc;

    // join client
    private final IJoiner.IJoinClient<K> client;

    // performance settings
    private final IPerformanceSettings ps;

    // temp file provider
    private final ITemporaryFileProvider tfp;

    // number of join workers (0 = no parallelism)
    private final int parallel;

    // joining tables
    private final IJoinerMap<K, Object>[] tables;

    // left stored rows
    private IObjectStore<LeftRow<K>> leftStore;

    // current worker
    private IJoinWorker<K> joinWorker;

    // number of unfinished building tables
    private volatile int buildCount;

    // left store flushed to working tables
    private volatile boolean leftFlushed;

    // left flow done
    private volatile boolean leftDone;

    @SuppressWarnings("unchecked")
    public LeftHashJoin(Comparator<K> keyComparator, ISerializer<K> keySerializer, ISerializer<Object>[] dataSerializers,
                        int leftSrc, IJoiner.IJoinClient<K> client,
                        IPerformanceSettings ps, ITemporaryFileProvider tfp) {

        // dataSerializers has one entry per flow, indexed by source number; leftSrc must be a
        // valid index into it.
        AssertUtil.assertTrue(dataSerializers.length > 0, "No data flow to join?");

        this.keySerializer = keySerializer;
        this.leftSerializer = dataSerializers[leftSrc];
        this.leftSrc = leftSrc;
        this.client = client;

        this.ps = ps;
        this.tfp = tfp;

        // Negative values of hashJoin.parallel are treated as 0, which selects the single-threaded
        // worker.
        this.parallel = Math.max(0, ps.getRuntimeProperties().getIntProperty("hashJoin.parallel", 0));

        // tables is indexed by source number and its leftSrc slot stays null, so every loop over
        // it skips leftSrc.
        tables = new IJoinerMap[dataSerializers.length];
        for (int i=0; i<tables.length; i++) {
            // a null means that this is left flow
            if (i != leftSrc) {
                tables[i] = new JoinerMap<>(keyComparator, keySerializer, dataSerializers[i], ps, tfp);
            }
        }

        resetStatus();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void open() throws Exception {
        // Holds left rows submitted while any table is still being built.
        leftStore = (IObjectStore) new ObjectStore(10000, new LeftRowSerializer(), tfp);

        for (int i=0; i<tables.length; i++) {
            if (i != leftSrc) {
                tables[i].open();
            }
        }

        resetStatus();
    }

    @Override
    public void submitData(int source, K key, Object data) throws Exception {
        if (source == leftSrc) {
            // A left row is joined directly only once every table is finished; before that it is
            // spooled to leftStore.
            if (buildCount == 0) {
                if (!leftFlushed) {
                    initWorker();
                    // The first left row after the last table finishes creates the worker and
                    // replays the spooled rows ahead of itself, so earlier rows are handed to the
                    // worker first.
                    flushStore();
                }

                joinWorker.processJoin(key, data);
            } else {
                leftStore.write(new LeftRow<K>(key, data));
            }
        } else {
            tables[source].add(key, data);
        }
    }

    @Override
    public void finishData(int source) throws Exception {
        if (source == leftSrc) {
            // The lock keeps this check and leftDone consistent with the buildCount update in the
            // other branch, so the worker is finished once, whichever side finishes last.
            synchronized (this) {
                // there are no pending building tables
                if (buildCount == 0) {
                    if (!leftFlushed) {
                        initWorker();
                        flushStore();
                    }

                    joinWorker.finish();
                }

                // the rest is finished when the last building table is done
                leftDone = true;
            }
        } else {
            // The table is finished outside the lock, so several flows can finish their tables at
            // the same time.
            tables[source].finish();

            synchronized (this) {
                buildCount--;

                // if all building tables are finished and the left flow is finished as well, flush the store and finish
                if (buildCount == 0 && leftDone) {
                    // Reached when the left flow ended first; all its rows went to leftStore and
                    // are replayed here.
                    initWorker();
                    flushStore();
                    joinWorker.finish();
                }
            }
        }
    }

    private void initWorker() {
        if (parallel > 0) {
            joinWorker = new ParallelWorker(parallel);
        } else {
            joinWorker = new SimpleWorker();
        }
    }

    private void flushStore() throws Exception {
        leftStore.rewind();

        LeftRow<K> lr;
        while ((lr = leftStore.read()) != null) {
            joinWorker.processJoin(lr.key, lr.data);
        }

        leftStore.reset();

        // Setting leftFlushed stops submitData and finishData from creating a second worker and
        // replaying again.
        leftFlushed = true;
    }

    private void resetStatus() {
        // One pending table per non-left flow; with three flows, buildCount starts at 2 and
        // reaches 0 after both other flows call finishData.
        buildCount = tables.length - 1;
        leftFlushed = false;
        leftDone = false;

        joinWorker = null;
    }

    @Override
    public void close() throws Exception {
        leftStore.close();

        if (joinWorker != null) {
            joinWorker.close();
        }

        for (int i=0; i<tables.length; i++) {
            if (i != leftSrc) {
                tables[i].close();
            }
        }
    }

    private static class LeftRow<K> {

        private final K key;
        private final Object data;

        public LeftRow(K key, Object data) {
            this.key = key;
            this.data = data;
        }

    }

    private class LeftRowSerializer implements ISerializer<LeftRow<K>> {

        @Override
        public void serialize(LeftRow<K> object, OutputStream output) throws IOException {
            // The key is written before the data, and deserialize must read them in the same
            // order.
            keySerializer.serialize(object.key, output);
            leftSerializer.serialize(object.data, output);
        }

        @Override
        public LeftRow<K> deserialize(InputStream input) throws IOException {
            K key = keySerializer.deserialize(input);
            Object data = leftSerializer.deserialize(input);

            return new LeftRow<>(key, data);
        }

    }

    private interface IJoinWorker<K> {

        void processJoin(K key, Object data) throws Exception;

        void finish() throws Exception;

        void close() throws Exception;

    }

    private class SimpleWorker implements LeftHashJoin.IJoinWorker<K> {

        private final IJoinerMap.IJoinerMapGetter<K, Object>[] getters;

        @SuppressWarnings("unchecked")
        private SimpleWorker() {
            getters = new IJoinerMap.IJoinerMapGetter[tables.length];
            for (int i=0; i<getters.length; i++) {
                // the left flow has no table, its getter stays null
                if (i != leftSrc) {
                    getters[i] = tables[i].createGetter();
                }
            }
        }

        @Override
        public void processJoin(K key, Object data) throws Exception {
            // joined has one slot per flow, indexed like tables: the left slot holds just this
            // row, and each other slot holds what that table's getter returns for the key, so a
            // left row with no partner is still submitted.
            Object[][] joined = new Object[tables.length][];
            joined[leftSrc] = new Object[] { data };

            for (int i=0; i<getters.length; i++) {
                if (i != leftSrc) {
                    joined[i] = getters[i].get(key);
                }
            }

            // In parallel mode this is called from several threads at once.
            client.submitJoined(key, joined);
        }

        @Override
        public void finish() throws Exception {
            client.finishData();
        }

        @Override
        public void close() throws Exception {

        }

    }

    private class ParallelWorker implements LeftHashJoin.IJoinWorker<K> {

        /**
         * Sentinel batch that tells a thread to stop; it is recognised by identity, so an ordinary
         * empty batch is not mistaken for it.
         */
        private final Collection<LeftRow<K>> EOF = new ArrayList<LeftRow<K>>(0);

        private final int batchSize;
        private final BlockingQueue<Collection<LeftRow<K>>> queue;
        private final Thread[] threads;

        private Collection<LeftRow<K>> batch;
        private int batchCount = 0;

        // first error raised by a join thread
        private volatile Exception error;

        private ParallelWorker(int num) {
            this.batchSize = ps.getRuntimeProperties().getIntProperty("hashJoin.chunkSize", 1000);
            // The bounded queue makes flushBatch block once hashJoin.queueSize batches are
            // waiting.
            this.queue = new ArrayBlockingQueue<>(ps.getRuntimeProperties().getIntProperty("hashJoin.queueSize", 100));

            this.threads = new Thread[num];
            for (int i=0; i<threads.length; i++) {
                // Each runnable owns its own SimpleWorker and thus its own getters.
                threads[i] = new Thread(new ParallelWorkerRunnable());
            }

            for (int i=0; i<threads.length; i++) {
                threads[i].start();
            }

            newBatch();
        }

        @Override
        public void processJoin(K key, Object data) throws Exception {
            // The post-increment lets a batch fill to batchSize rows; with batchSize 1000 the
            // 1001st call sees 1000, flushes, and starts a new batch holding only its row with
            // batchCount 1.
            if (batchCount++ < batchSize) {
                batch.add(new LeftRow<>(key, data));
            } else {
                // flush the batch
                flushBatch();

                // start new batch just with the actual value
                batch.add(new LeftRow<>(key, data));
                batchCount++;
            }
        }

        @Override
        public void finish() throws Exception {
            // A final partial batch is sent only if it holds rows.
            if (batchCount > 0) {
                flushBatch();
            }

            for (int i=0; i<threads.length; i++) {
                // One sentinel per thread, since each thread stops after taking a single one.
                queue.put(EOF);
            }

            for (int i=0; i<threads.length; i++) {
                // Joining all threads ensures every submitJoined call has returned before
                // client.finishData runs.
                threads[i].join();
            }

            if (error != null) {
                // A recorded thread exception is rethrown here, and the client then gets no
                // finishData call.
                throw error;
            }

            client.finishData();
        }

        private void flushBatch() throws InterruptedException {
            queue.put(batch);
            newBatch();
        }

        private void newBatch() {
            batch = new ArrayList<>(batchSize);
            batchCount = 0;
        }

        @Override
        public void close() throws Exception {
            // Discards batches still queued; running threads are not stopped here.
            queue.clear();
        }

        private class ParallelWorkerRunnable implements Runnable {

            private final SimpleWorker worker;

            private ParallelWorkerRunnable() {
                worker = new SimpleWorker();
            }

            @Override
            public void run() {
                try {
                    Collection<LeftRow<K>> rows;

                    // Threads take whole batches independently, so rows from different batches may
                    // reach the client in any order.
                    while ((rows = queue.take()) != EOF) {
                        for (LeftRow<K> row : rows) {
                            worker.processJoin(row.key, row.data);
                        }
                    }
                } catch (Exception e) {
                    if (error == null) {
                        error = e;
                    }

                    // keep consuming so the producer never blocks on a full queue
                    try {
                        while (queue.take() != EOF) {
                        }
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            }

        }

    }

}

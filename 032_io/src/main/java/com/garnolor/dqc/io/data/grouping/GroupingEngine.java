/*
 * Groups written records by group key and hands each group to client callbacks. Up to
 * keyGrouper.inMemory records (default 10000) are kept in an array and sorted in memory. When one
 * more record arrives, the buffered records are copied into a ClusteringGroupingEngine, all later
 * writes go there, and process delegates to it. In memory, process sorts by group key and then
 * order key, walks runs of equal group keys and passes each run to a client. With an executor and
 * at least two clients, runs are spread over the clients through a blocking queue, and any
 * recorded client exception is rethrown once all clients have finished. The inherited count
 * decides which of the two modes applies.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.NullProgressMonitor;
import com.garnolor.dqc.commons.monitoring.ProgressMonitorUtilBase;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class GroupingEngine<G, O, D> extends GroupingEngineBase<G, O, D> {
    private static final String PROP_INMEMORY = "keyGrouper.inMemory";

    /**
     * Holds the records while count is no larger than its length; on spill it is cleared and no
     * longer used.
     */
    private final KeyDataEntry<G, O, D>[] buffer;
    private final ExecutorService executorService;
    private final Comparator<KeyDataEntry<G, O, D>> kdeComparator;
    private final ClusteringGroupingEngine<G, O, D> external;
    private MyMonitor myMonitor = new MyMonitor(NullProgressMonitor.INSTANCE);
    /**
     * Lets repeated process calls on the same data skip re-sorting; reset sets it back to true.
     */
    private boolean rewind = true;
    /**
     * Written by worker threads and read by the calling thread after all clients are taken back.
     */
    private volatile Exception clientFailure;

    public GroupingEngine(Comparator<G> groupKeyComparator, ISerializer<G> groupKeySerializer, ISerializer<D> dataSerializer, ExecutorService executorService, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        // The order-key serializer is null here, which makes the constructor pick the clustering
        // engine without order keys. NULLCOMPARATOR makes all order keys equal.
        this(groupKeyComparator, NULLCOMPARATOR, groupKeySerializer, null, dataSerializer, false, executorService, ps, tfp);
    }

    public GroupingEngine(Comparator<G> groupKeyComparator, Comparator<O> orderKeyComparator, ISerializer<G> groupKeySerializer, ISerializer<O> orderKeySerializer, ISerializer<D> dataSerializer, ExecutorService executorService, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        this(groupKeyComparator, orderKeyComparator, groupKeySerializer, orderKeySerializer, dataSerializer, true, executorService, ps, tfp);
    }

    private GroupingEngine(Comparator<G> groupKeyComparator, Comparator<O> orderKeyComparator, ISerializer<G> groupKeySerializer, ISerializer<O> orderKeySerializer, ISerializer<D> dataSerializer, boolean order, ExecutorService executorService, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        super(groupKeyComparator, orderKeyComparator, groupKeySerializer, orderKeySerializer, dataSerializer, ps, tfp);
        IRuntimeProperties rp = ps.getRuntimeProperties();
        int inMemory = rp.getIntProperty(PROP_INMEMORY, 10_000);

        buffer = new KeyDataEntry[inMemory];
        this.executorService = executorService;
        this.kdeComparator = new KeyDataEntryComparator();

        // A null order-key serializer selects the clustering constructor without order keys.
        if (orderKeySerializer == null) {
            external = new ClusteringGroupingEngine<G, O, D>(groupKeyComparator, groupKeySerializer, dataSerializer, executorService, ps, tfp);
        } else {
            external = new ClusteringGroupingEngine<G, O, D>(groupKeyComparator, orderKeyComparator, groupKeySerializer, orderKeySerializer, dataSerializer, executorService, ps, tfp);
        }
    }

    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        this.myMonitor = new MyMonitor(monitor);
        // Wrapping the monitor lets the in-memory path report whatever part of the estimate the
        // spill engine did not.
        ProgressMonitorUtilBase.initProgressMonitoring(external, myMonitor, estimatedTotal);
    }

    @Override
    public void write(G groupKey, O orderKey, D data) throws Exception {
        // Example with a buffer length of 3: the first three writes fill slots 0 to 2. The fourth
        // write finds count == 3, opens the spill engine, copies the three buffered records,
        // writes the fourth and sets count to 4. Every later write goes straight to the spill
        // engine.
        if (count < buffer.length) {
            buffer[(int) count++] = new KeyDataEntry<G, O, D>(groupKey, orderKey, data);
        } else {
            // True only on the first write past the buffer, so the copy happens once.
            if (count == buffer.length) {
                // write out content of buffer
                external.open();
                for (int i = 0; i < count; i++) {
                    KeyDataEntry<G, O, D> kde = buffer[i];
                    external.write(kde.groupKey, kde.orderKey, kde.data);
                    // Clears the slot so the buffer no longer holds the record once the spill
                    // engine has it.
                    buffer[i] = null;
                }
            }
            external.write(groupKey, orderKey, data);
            count++;
        }
    }

    @Override
    public void process(final IClient<G, O, D>... clients) throws Exception {
        // The records live in the spill engine, so the buffer is ignored.
        if (count > buffer.length) {
            external.process(clients);
        } else {
            AssertUtil.assertTrue(clients.length > 0, "no clients?");
            int icount = (int) count;
            if (rewind) {
                // Arrays.sort on objects is stable, so with NULLCOMPARATOR records of one group
                // keep their write order.
                Arrays.sort(buffer, 0, icount, kdeComparator);
                rewind = false;
            }
            // Reports any remaining estimated progress at once, because the in-memory path counts
            // nothing itself.
            myMonitor.end();
            int first = 0;
            G lastKey = null;
            // Without an executor, or with one client, only clients[0] is used.
            if (executorService != null && clients.length >= 2) {
                // submit items to clients asynchronously
                clientFailure = null;
                // Holds the idle clients; its capacity equals the number of clients.
                final BlockingQueue<IClient<G, O, D>> clientQueue = new LinkedBlockingQueue<IClient<G, O, D>>(clients.length);
                for (IClient<G, O, D> cl : clients) {
                    clientQueue.add(cl);
                }

                for (int i = 0; i < icount; i++) {
                    KeyDataEntry<G, O, D> next = buffer[i];
                    // A run ends where the group key changes. On the first record lastKey is null,
                    // so the call covers the empty range 0 to 0 and does nothing. Example keys A,
                    // A, B give the runs 0 to 2 and 2 to 3.
                    if (lastKey == null || groupKeyComparator.compare(lastKey, next.groupKey) != 0) {
                        processBufferPart(first, i, clientQueue);
                        lastKey = next.groupKey;
                        first = i;
                    }
                }
                // Submits the last run, which the loop never closes.
                processBufferPart(first, icount, clientQueue);

                // Each task puts its client back when done, so taking every client waits for all
                // submitted runs before finish is called.
                for (int i = 0; i < clients.length; i++) {
                    IClient<G, O, D> cl = clientQueue.take();
                    cl.finish();
                }
                if (clientFailure != null) {
                    throw clientFailure;
                }
            } else {
                // single threaded
                IClient<G, O, D> cl = clients[0];
                for (int i = 0; i < icount; i++) {
                    KeyDataEntry<G, O, D> next = buffer[i];
                    if (lastKey == null || groupKeyComparator.compare(lastKey, next.groupKey) != 0) {
                        processBufferPart(first, i, cl);
                        lastKey = next.groupKey;
                        first = i;
                    }
                }
                processBufferPart(first, icount, cl);
                cl.finish();
            }
        }
    }

    private void processBufferPart(final int from, final int to, final BlockingQueue<IClient<G, O, D>> clientQueue) throws Exception {
        // Empty ranges come from the first loop step and need no client.
        if (from >= to) {
            return;
        }
        // Blocks until a client is idle, so no client handles two runs at once.
        final IClient<G, O, D> cl = clientQueue.take();
        executorService.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    processBufferPart(from, to, cl);
                } catch (Exception e) {
                    // Records the failure so process can rethrow it on the calling thread.
                    clientFailure = e;
                    throw e;
                } finally {
                    // The client is returned whether or not processing throws, so the final
                    // take() calls do not block.
                    clientQueue.put(cl);
                }
                return null;
            }
        });
    }

    private void processBufferPart(int from, int to, IClient<G, O, D> cl) throws Exception {
        if (from >= to) {
            return;
        }
        KeyDataEntry<G, O, D> kde = buffer[from++];

        // A run of one record is passed as a single item rather than as a group.
        if (from == to) {
            cl.submitSingleItem(kde.groupKey, kde.orderKey, kde.data);
        } else {
            cl.startGroup(kde.groupKey);
            cl.submitItem(kde.orderKey, kde.data);

            while (from < to) {
                kde = buffer[from++];
                cl.submitItem(kde.orderKey, kde.data);
            }
            cl.finishGroup();
        }
    }

    @Override
    public void reset() throws Exception {
        // Must run before super.reset zeroes count, since emptyBuffer uses count to know how many
        // slots to clear.
        emptyBuffer();
        rewind = true;
        external.reset();
        super.reset();
    }

    @Override
    public void close() throws Exception {
        emptyBuffer();
        external.close();
    }

    private void emptyBuffer() {
        // When count exceeds the buffer length, the slots were already cleared during the spill.
        if (count <= buffer.length) {
            for (int i = 0; i < count; i++) {
                buffer[i] = null;
            }
        }
    }


    private class KeyDataEntryComparator implements Comparator<KeyDataEntry<G, O, D>> {
        @Override
        public int compare(final KeyDataEntry<G, O, D> o1, final KeyDataEntry<G, O, D> o2) {
            int c = groupKeyComparator.compare(o1.groupKey, o2.groupKey);
            if (c == 0) {
                return orderKeyComparator.compare(o1.orderKey, o2.orderKey);
            }
            return c;
        }
    }

    private static class KeyDataEntry<K, O, D> {
        private final K groupKey;
        private final O orderKey;
        private final D data;

        private KeyDataEntry(final K groupKey, final O orderKey, final D data) {
            this.groupKey = groupKey;
            this.orderKey = orderKey;
            this.data = data;
        }
    }


    /**
     * Tracks the total announced minus the count reported, never going below zero, so end() can
     * report the rest. Example: addTotal(100) and then addCount(30) leave 70, and end() reports 70
     * and clears the remainder; addCount(120) against 70 leaves 0.
     */
    private static class MyMonitor implements IProgressMonitor{
        private final IProgressMonitor delegate;
        private long remTotal = 0;

        private MyMonitor(IProgressMonitor delegate) {
            this.delegate = delegate;
        }

        private void end() {
            delegate.addCount(remTotal);
            remTotal = 0;
        }

        @Override
        public void addCount(final long count) {
            delegate.addCount(count);
            if (count < remTotal) {
                remTotal -= count;
            } else {
                remTotal = 0;
            }
        }

        @Override
        public void addTotal(final long total) {
            delegate.addTotal(total);
            remTotal += total;
        }
    }
}

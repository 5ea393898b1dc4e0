/*
 * Collects (group key, order key, data) triples and hands them back grouped and ordered. The first
 * inMemory writes go into a MemoryKeyGrouper. On the write after that limit, all of them move into
 * an external grouper, which then takes every later write. Calls go write, then rewind, then read.
 * rewind sets the progress maximum from the write count, and each read advances the progress
 * counter. The createKeyGrouper factories build the external grouper as a ClusteringKeyGrouper
 * over a FullSortingKeyGrouper, and fill in the order-key comparator and serializer when they are
 * null.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.monitoring.ProgressMonitorUtilBase;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.properties.UseDefaultPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.hash.HashFunctionProvider;
import com.garnolor.dqc.io.hash.IHashFunctionProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * Memory optimized Grouping key.
 * 
 * 
 */
public class KeyGrouper<G, O, D> implements IKeyGrouper<G, O, D>, IProgresMonitorSupport {
    /**
     * Treats every pair of order keys as equal, so sorting ties on the order key and ordering
     * falls to the group key alone.
     */
    public static final Comparator NULL_COMPARATOR = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return 0;
        }
    };
    /**
     * Writes no bytes and reads back null, so order keys cost no storage when no order-key
     * serializer is given.
     */
    public static final ISerializer NULL_SERIALIZER = new ISerializer() {
        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
        }

        @Override
        public Object deserialize(InputStream input) throws IOException {
            return null;
        }
    };

    /**
     * Runtime property giving how many entries stay in memory before spilling; the constructor
     * clamps negative values to 0.
     */
    public static final String PROP_INMEMORY = "keyGrouper.inMemory";
    private static final int DEF_INMEMORY = 10000;

    private final ProgressCounter progress = new ProgressCounter();

    private final int inMemory;
    private final IKeyGrouper<G, O, D> memGrouper;
    private final IKeyGrouper<G, O, D> extGrouper;

    /**
     * Points at memGrouper until the first spill, then at extGrouper until reset.
     */
    private IKeyGrouper<G, O, D> currentGrouper;
    /**
     * Number of writes since construction or the last reset; it keeps growing past inMemory, so
     * the spill in write runs at most once per reset cycle.
     */
    private long count;

    public KeyGrouper(Comparator<G> groupKeyComparator, Comparator<O> orderKeyComparator, IPerformanceSettings ps,
            IKeyGrouper<G, O, D> extGrouper) {
        // Defaults to 10000 when the property is not set.
        inMemory = Math.max(0, ps.getRuntimeProperties().getIntProperty(PROP_INMEMORY, DEF_INMEMORY));
        this.extGrouper = extGrouper;
        memGrouper = new MemoryKeyGrouper<G, O, D>(groupKeyComparator, orderKeyComparator);
        currentGrouper = memGrouper;
        count = 0;
    }

    @Override
    public void close() throws IOException {
        memGrouper.close();
        extGrouper.close();
    }

    @Override
    public void reset() throws IOException {
        // Only the current grouper needs resetting, because after a spill write has already
        // emptied memGrouper.
        currentGrouper.reset();
        currentGrouper = memGrouper;
        count = 0;
    }

    @Override
    public void rewind() throws IOException {
        progress.setMax(count);
        currentGrouper.rewind();
    }

    @Override
    public void write(G groupKey, O orderKey, D data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("Unable to write null into store");
        }

        // Spills on the write that follows inMemory writes. With inMemory 10000, writes 1 to 10000
        // stay in memory, and the 10001st first copies those 10000 sorted entries into extGrouper.
        // With inMemory 0, the first write spills an empty memory grouper and everything goes
        // external.
        if (count == inMemory) {
            // One-element arrays receive the keys as out-parameters of read.
            final G[] gkA = (G[]) new Object[1];
            final O[] okA = (O[]) new Object[1];
            memGrouper.rewind();
            D dt;
            while ((dt = memGrouper.read(gkA, okA)) != null) {
                extGrouper.write(gkA[0], okA[0], dt);
            }
            // Emptied so it keeps no copy of the spilled data; later writes bypass it.
            memGrouper.reset();

            currentGrouper = extGrouper;
        }

        currentGrouper.write(groupKey, orderKey, data);
        count++;
    }

    @Override
    public D read(G[] groupKeyA, O[] orderKeyA) throws IOException {
        // Null marks the end of data and ends the progress; each returned item counts one step.
        D out = currentGrouper.read(groupKeyA, orderKeyA);
        if (out == null) {
            progress.end();
        } else {
            progress.inc();
        }
        return out;
    }

    @Override
    public long size() {
        return count;
    }

    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        // Passes the monitor to the grouper in use, then sizes the own counter by the larger of
        // the known writes and the estimate.
        ProgressMonitorUtilBase.initProgressMonitoring(currentGrouper, monitor, estimatedTotal);
        progress.initProgressMonitoring(monitor, Math.max(count, estimatedTotal));
    }

    public static <G, O, D> KeyGrouper<G, O, D> createKeyGrouper(Comparator<G> groupKeyComparator,
            Comparator<O> orderKeyComparator, ISerializer<G> groupKeySerializer, ISerializer<O> orderKeySerializer,
            ISerializer<D> dataSerializer, ITemporaryFileProvider tfp) {
        return KeyGrouper.createKeyGrouper(groupKeyComparator, orderKeyComparator, groupKeySerializer, orderKeySerializer,
                dataSerializer, DefaultPerformanceSettings.INSTANCE, tfp);
    }

    public static <G, O, D> KeyGrouper<G, O, D> createKeyGrouper(Comparator<G> groupKeyComparator,
            Comparator<O> orderKeyComparator, ISerializer<G> groupKeySerializer, ISerializer<O> orderKeySerializer,
            ISerializer<D> dataSerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        IHashFunctionProvider hfp = new HashFunctionProvider();

        // With no comparator all order keys compare equal. Otherwise nulls are masked, so a null
        // order key sorts before any other and never reaches the given comparator. The memory
        // grouper also receives this replaced comparator.
        if (orderKeyComparator == null) {
            orderKeyComparator = NULL_COMPARATOR;
        } else {
            orderKeyComparator = new NullMaskComparator<O>(orderKeyComparator);
        }
        if (orderKeySerializer == null) {
            orderKeySerializer = NULL_SERIALIZER;
        }

        // The FullSortingKeyGrouper gets twice the keyGrouper.estimateGroupSize property as its
        // first argument, which is 20000 with the default of 10000.
        final int inMem = ps.getRuntimeProperties().getIntProperty("keyGrouper.estimateGroupSize", 10000);
        IKeyGrouper<G, O, D> external = new FullSortingKeyGrouper<G, O, D>(inMem * 2, 8, groupKeyComparator,
                orderKeyComparator, groupKeySerializer, orderKeySerializer, dataSerializer,
                UseDefaultPerformanceSettings.INSTANCE, tfp);
        // The ClusteringKeyGrouper wrapping the sorting grouper uses the given settings, while the
        // sorting grouper itself gets the default settings.
        external = new ClusteringKeyGrouper<G, O, D>(hfp, groupKeySerializer, orderKeySerializer, dataSerializer, ps,
                external, tfp);
        return new KeyGrouper<G, O, D>(groupKeyComparator, orderKeyComparator, ps, external);
    }

    /**
     * Orders null before any non-null value and treats two nulls as equal. For example,
     * compare(null, 5) is -1 and compare(5, null) is 1; only non-null pairs reach inner.
     */
    private static class NullMaskComparator<E> implements Comparator<E> {
        private final Comparator<E> inner;

        private NullMaskComparator(Comparator<E> inner) {
            this.inner = inner;
        }

        @Override
        public int compare(E o1, E o2) {
            if (o1 == null) {
                return o2 == null ? 0 : -1;
            } else if (o2 == null) {
                return 1;
            }
            return inner.compare(o1, o2);
        }
    }
}

/*
 * Joins several keyed record sources by passing every record to a key joiner tagged with its
 * source number. Each source signals the end of its input through finishData. When the last source
 * has finished, the joiner is rewound and walked one key group at a time, and each key with its
 * per-source groups is handed to the client. The source count comes from the number of data
 * serializers.
 */
package com.garnolor.dqc.tasks.common.join;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.grouping.KeyJoiner;

import java.util.Comparator;

public class MergeJoin<K> implements IJoiner<K>, IProgresMonitorSupport {

    private final Comparator<K> keyComparator;
    private final ISerializer<K> keySerializer;
    private final ISerializer<Object>[] dataSerializers;
    private final IJoiner.IJoinClient<K> client;
    private final IPerformanceSettings ps;
    private final ITemporaryFileProvider tfp;

    private final int sourceCount;

    private KeyJoiner<K, Object> joiner = null;

    private IProgressMonitor monitor = null;

    private int doneCount;

    public MergeJoin(Comparator<K> keyComparator,
                     ISerializer<K> keySerializer,
                     ISerializer<Object>[] dataSerializers,
                     IJoiner.IJoinClient<K> client,
                     IPerformanceSettings ps,
                     ITemporaryFileProvider tfp) {
        this.keyComparator = keyComparator;
        this.keySerializer = keySerializer;
        this.dataSerializers = dataSerializers;
        this.client = client;
        this.ps = ps;
        this.tfp = tfp;
        this.sourceCount = dataSerializers.length;
    }

    /**
     * The estimated total is ignored; the monitor reaches the joiner only if it is set before the
     * final finishData.
     */
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        this.monitor = monitor;
    }

    public void open() throws Exception {
        joiner = new KeyJoiner<>(keyComparator, keySerializer, dataSerializers, ps, tfp);
        // Resetting the countdown here lets one instance be opened again for a new join.
        doneCount = sourceCount;
    }

    @Override
    public void submitData(int source, K key, Object data) throws Exception {
        joiner.write(source, key, data);
    }

    /**
     * Synchronized because sources may finish from different threads; the join output runs only on
     * the call that brings the count to exactly zero.
     */
    @Override
    public synchronized void finishData(int source) throws Exception {
        doneCount--;
        // With three serializers, the first two calls only decrement, and the third triggers the
        // output pass.
        if (doneCount == 0) {
            if (monitor != null) {
                joiner.initProgressMonitoring(monitor, 0);
            }
            joiner.rewind();
            // Reused out-parameter that nextGroupArray fills with the current key.
            K[] keyA = (K[]) new Object[1];
            Object[][] groups;
            while ((groups = joiner.nextGroupArray(keyA)) != null) {
                client.submitJoined(keyA[0], groups);
            }
            // Called after all groups have been delivered.
            joiner.reset();
        }
    }

    public void close() throws Exception {
        joiner.close();
    }
}

/*
 * Wraps a queue's writing endpoint so every batch written is counted before it is passed on.
 * Closing closes the wrapped endpoint first and then the monitoring instance.
 */
package com.garnolor.dqc.processor.internal.monitoring;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;

/**
 * Monitored variant of IQueueInputEndPoint. Just decorater. Use old IQueueInputEndpoint
 * for all methods and add monitoring on write operations.
 */
public class MonitoringQueueInputPoint implements IQueueInputEndpoint {
    private final IQueueInputEndpoint baseIQEP;
    private final RecordQueueMonitoring recordQueueMonitoring;

    public RecordQueueMonitoring getRecordQueueMonitoring() {
        return recordQueueMonitoring;
    }

    public MonitoringQueueInputPoint(IQueueInputEndpoint baseIQEP,
            RecordQueueMonitoring recordQueueMonitoring) {
        this.baseIQEP = baseIQEP;
        this.recordQueueMonitoring = recordQueueMonitoring;
    }

    /**
     * The monitoring is closed only after the wrapped close returns; an exception there skips it.
     */
    public void close() {
        baseIQEP.close();
        recordQueueMonitoring.close();
    }

    public boolean isClosed() {
        return baseIQEP.isClosed();
    }

    /**
     * Records are counted before the put, so a batch interrupted while waiting is already included
     * in the count.
     */
    public void putBatch(IRecord[] records) throws InterruptedException {
        recordQueueMonitoring.incRecords(records.length);
        baseIQEP.putBatch(records);
    }
}

/*
 * Stands in for a record queue and forwards format, context, ids, reset and close to the queue it
 * wraps. It also holds every monitoring instance for the connections served by that queue. Reset
 * clears those instances before the queue, and a consuming endpoint can be mapped back to its
 * instance. Endpoints cannot be created through this wrapper.
 */
package com.garnolor.dqc.processor.internal.monitoring;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.IRecordQueueContext;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IRecordQueue;
import com.garnolor.dqc.model.elements.steps.EndPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Decorator controls list of monitoring instances on a quere.
 */
class MonitoringRecordQueue implements IRecordQueue {
    private final IRecordQueue delegate;
    private List<RecordQueueMonitoring> monitorings = new ArrayList<RecordQueueMonitoring>();

    MonitoringRecordQueue(IRecordQueue delegate) {
        this.delegate = delegate;
    }

    /**
     * Both endpoint factories throw, so endpoints must come from the wrapped queue.
     */
    public IQueueInputEndpoint createInputEndpoint() {
        throw new IllegalStateException("Not implemented.");
    }

    public IQueueOutputEndpoint createOutputEndpoint() {
        throw new IllegalStateException("Not implemented.");
    }

    public IRecordFormat getRecordFormat() {
        return delegate.getRecordFormat();
    }

    /**
     * Monitoring counters are reset before the queue itself, once per registered instance.
     */
    public void reset() {
        for (RecordQueueMonitoring monitoring : monitorings) {
            monitoring.reset();
        }
        delegate.reset();
    }

    /**
     * Since one queue can be used for more than one connection, more than one monitoring instances
     * can be created. E.g. 1:M connection
     * 
     * @param recordQueueMonitoring
     */
    void addMonitoring(RecordQueueMonitoring recordQueueMonitoring) {
        monitorings.add(recordQueueMonitoring);
    }

    RecordQueueMonitoring[] getMonitorings() {
        return monitorings.toArray(new RecordQueueMonitoring[monitorings.size()]);
    }

    /**
     * Returns the first instance attached to the given consuming endpoint and throws when none is.
     */
    RecordQueueMonitoring getMonitoringForOutEndPoint(EndPoint ep) {
        for (RecordQueueMonitoring monitoring : monitorings) {
            if (monitoring.isOnOutEp(ep)) {
                return monitoring;
            }
        }

        // it should not happen
        throw new IllegalStateException(
                "Internal error in the experimental performance monitoring. Don't use it.");
    }

    public IRecordQueueContext getContext() {
        return delegate.getContext();
    }

    public String[] getIds() {
        return delegate.getIds();
    }

    /**
     * Closing forwards only to the wrapped queue and leaves the monitoring instances unchanged.
     */
    public void close() {
        delegate.close();
    }

}

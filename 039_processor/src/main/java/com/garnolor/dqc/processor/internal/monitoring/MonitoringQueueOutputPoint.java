package com.garnolor.dqc.processor.internal.monitoring;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitored variant of IQueueOutputEndPoint. Just decorater. Use old IQueueOutputEndpoint for all
 * methods and send closing state sent into all Monitorings which are connected to this
 * OutEndpoint.
 */
public class MonitoringQueueOutputPoint implements IQueueOutputEndpoint {
    private IQueueOutputEndpoint baseQOEP;
    private List<RecordQueueMonitoring> recordQueueMonitorings = new ArrayList<RecordQueueMonitoring>();

    public MonitoringQueueOutputPoint(IQueueOutputEndpoint baseQOEP) {
        this.baseQOEP = baseQOEP;
    }

    /**
     * Adds monitoring intance to since this end point can be on more than one connections
     *
     * @param recordQueueMonitoring
     */
    public void addRecordQueueMonitoring(RecordQueueMonitoring recordQueueMonitoring) {
        recordQueueMonitorings.add(recordQueueMonitoring);
    }

    /**
     * Monitorings are closed in the order they were added, and only after the base end point has
     * closed.
     */
    public void close() {
        baseQOEP.close();

        for (RecordQueueMonitoring recordQueueMonitoring : recordQueueMonitorings) {
            recordQueueMonitoring.close();
        }
    }

    public IRecord[] getBatch() throws InterruptedException {
        return baseQOEP.getBatch();
    }

    public boolean isClosed() {
        return baseQOEP.isClosed();
    }

    RecordQueueMonitoring[] getMonitorings() {
        return recordQueueMonitorings.toArray(new RecordQueueMonitoring[recordQueueMonitorings
                .size()]);
    }
}

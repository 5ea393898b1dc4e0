/*
 * Builds a record queue through the wrapped factory and then reroutes its endpoints through
 * counting wrappers. The queue is replaced by a monitoring queue. The writing side gets one
 * output-point wrapper. Each consuming connection gets its own monitoring instance, tied to a
 * counter group keyed by both endpoints and steps. Every instance is registered with the queue,
 * the output point and the consumer's input wrapper, so resets and closes reach all of them.
 */
package com.garnolor.dqc.processor.internal.monitoring;

import com.garnolor.dqc.model.elements.data.bindings.IRecordQueueContextInternal;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.environment.IMonitoringSupport;
import com.garnolor.dqc.model.monitoring.ConnectionCounterId;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.processor.internal.editablemodel.ConnInputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.ConnOutputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.IRecordQueueFactory;
import com.garnolor.dqc.processor.internal.editablemodel.IRecordQueueMessenger;

public class MonitoringQueueFactory implements IRecordQueueFactory {
    private IRecordQueueFactory prevFact;
    private IMonitoringSupport monitoring;

    public MonitoringQueueFactory(IRecordQueueFactory prevFractory, IMonitoringSupport monitoring) {
        super();
        this.prevFact = prevFractory;
        this.monitoring = monitoring;
    }

    public IRecordQueueMessenger createRecordQueue(ConnOutputPoint cop) {
        // The wrapped factory runs first; everything below decorates what it produced.
        IRecordQueueMessenger messenger = prevFact.createRecordQueue(cop);
        EndPointReferenceMapping[] epms = messenger.getEndPointMappings();
        // Mappings are read before the queue is substituted and are used for every lookup below.
        MonitoringRecordQueue monitoringRQ = new MonitoringRecordQueue(messenger.getRecordQueue());
        messenger.substitute(monitoringRQ);

        ConnInputPoint[] cips = cop.getCips();

        // create the monitored output point
        EndPointReferenceMapping inEpm = cop.getEpm(epms);
        // A missing mapping for the producing endpoint is treated as an invalid model and aborts
        // queue creation.
        if (inEpm == null) {
            throw new IllegalArgumentException(
                    "End point mapping not found for Connection output end point");
        }
        MonitoringQueueOutputPoint monitoringOutPt = new MonitoringQueueOutputPoint(inEpm
                .getQueueOutputEndpoint());

        // substituting old end point mapping by the new one
        messenger.substituteInputEpm(inEpm, monitoringOutPt);
        // One iteration per consuming connection: with one producer and three consumers, three
        // monitoring instances share one output point and one queue.
        for (int i = 0; i < cips.length; i++) {
            CounterGroup counterGroup = createCounterGroup(cop, cips[i], epms);

            EndPointReferenceMapping outEpm = cips[i].getEpm(epms);

            // Lookup failure for any consumer aborts creation, possibly after earlier consumers
            // were already rewired.
            if (outEpm == null) {
                throw new IllegalArgumentException(
                        "End point mapping not found for Connection input end point");
            }

            // Each monitoring instance knows both ends, which lets the queue find it later by the
            // consuming endpoint.
            RecordQueueMonitoring recordQueueMonitoring = new RecordQueueMonitoring(counterGroup,
                    inEpm.getEndPoint().getEndPoint(), outEpm.getEndPoint().getEndPoint());

            monitoringRQ.addMonitoring(recordQueueMonitoring);

            // substituting old end point mapping by the new one
            messenger.substituteOutputEpm(outEpm, new MonitoringQueueInputPoint(outEpm
                    .getQueueInputEndpoint(), recordQueueMonitoring));
            // The output point closes every registered monitoring when the producer side closes.
            monitoringOutPt.addRecordQueueMonitoring(recordQueueMonitoring);

            ((IRecordQueueContextInternal) monitoringRQ.getContext()).setMonitoring(counterGroup,
                    cips[i].getConnectionId());
        }

        // The same messenger is returned, now carrying the substituted queue and mappings.
        return messenger;
    }

    private CounterGroup createCounterGroup(ConnOutputPoint cop, ConnInputPoint cip,
            EndPointReferenceMapping[] epms) {

        // The id combines the producing endpoint name and step id with the consuming endpoint name
        // and step id, so each connection has its own group.
        ConnectionCounterId connId = new ConnectionCounterId("Connection", cop.getInEp().getName(),
                cop.getMStep().getId(), cip.getOutEp().getName(), cip.getMStep().getId());

        return monitoring.getCounterGroup(connId);
    }

}

/*
 * Gives each step that both reads and writes queues a "duration" counter. The value is derived
 * from the waiting times that the performance endpoints report. One listener is shared by every
 * instrumented endpoint of the step. On each read callback it recomputes the value from all of the
 * step's endpoints and stores it.
 */
package com.garnolor.dqc.processor.internal.monitoring;

import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.NumCounter;
import com.garnolor.dqc.processor.internal.editablemodel.IStepCustomizer;
import com.garnolor.dqc.processor.internal.editablemodel.ModelStep;
import com.garnolor.dqc.processor.internal.runner.Node;

public class PerformanceMonitoringNodeFactory implements IStepCustomizer {

    /**
     * True when the mappings hold no writing endpoints, no reading endpoints, or nothing at all.
     * An empty array gives true, and one mapping with only a reading endpoint also gives true.
     */
    private boolean onlyOneTypeOfEndpoints(EndPointReferenceMapping[] epms) {
        boolean inputFound = false;
        boolean outputFound = false;

        for (int i = 0; i < epms.length; i++) {
            inputFound |= (epms[i].getQueueInputEndpoint() != null);
            outputFound |= (epms[i].getQueueOutputEndpoint() != null);
        }

        return (!inputFound || !outputFound);
    }

    public void customizeStep(CounterGroup monitoring, final EndPointReferenceMapping[] epms,
            ModelStep modelStep, Node node) {
        // Pure sources and sinks get no counter and no listener.
        if (onlyOneTypeOfEndpoints(epms)) {
            return;
        }

        // A new counter is created on each call, unlike the finish counter, which is reused.
        final NumCounter timeCounter = monitoring.createNumCounter("duration",
                BaseCounter.Unit.WORKUNIT);

        // create a monitoring listener
        PerformanceRecordMonitoringFactory.IPerformanceMonitoringListener listener = new PerformanceRecordMonitoringFactory.IPerformanceMonitoringListener() {
            public void getBatch() {
                // Only read callbacks store a value.
                timeCounter.setValue(updateDuration());
            }

            // Adds waits from read-side endpoints and subtracts waits from write-side endpoints:
            // 500 read-side minus 200 write-side gives 300. Endpoints that are not performance
            // wrappers contribute nothing.
            private long updateDuration() {
                long duration = 0;
                for (int i = 0; i < epms.length; i++) {

                    if (epms[i].getQueueInputEndpoint() instanceof PerformanceRecordMonitoringFactory.PerformanceMonitoringInputPoint) {
                        PerformanceRecordMonitoringFactory.PerformanceMonitoringInputPoint p = (PerformanceRecordMonitoringFactory.PerformanceMonitoringInputPoint) epms[i]
                                .getQueueInputEndpoint();
                        duration -= p.getWaiting();
                    }

                    if (epms[i].getQueueOutputEndpoint() instanceof PerformanceRecordMonitoringFactory.PerformanceMonitoringOutputPoint) {
                        PerformanceRecordMonitoringFactory.PerformanceMonitoringOutputPoint p = (PerformanceRecordMonitoringFactory.PerformanceMonitoringOutputPoint) epms[i]
                                .getQueueOutputEndpoint();
                        duration += p.getWaiting();
                    }
                }
                return duration;
            }

            public void putBatch() {
                updateDuration();
            }
        };

        // Every instrumented endpoint on both sides gets the same listener, so a read from any
        // input queue triggers a recomputation over all of them.
        for (int i = 0; i < epms.length; i++) {
            if (epms[i].getQueueInputEndpoint() instanceof PerformanceRecordMonitoringFactory.IPerformanceMonitoringPoint) {
                ((PerformanceRecordMonitoringFactory.IPerformanceMonitoringPoint) epms[i]
                        .getQueueInputEndpoint()).setListener(listener);
            }

            if (epms[i].getQueueOutputEndpoint() instanceof PerformanceRecordMonitoringFactory.IPerformanceMonitoringPoint) {
                ((PerformanceRecordMonitoringFactory.IPerformanceMonitoringPoint) epms[i]
                        .getQueueOutputEndpoint()).setListener(listener);
            }
        }
    }
}

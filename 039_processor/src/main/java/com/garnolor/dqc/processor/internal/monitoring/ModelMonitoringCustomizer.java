/*
 * Prepares every step of the graph for connection monitoring before it runs. Each step gets a step
 * customizer that records its finish time. Each incoming connection's queue factory is wrapped, so
 * the queues created later report record counts to the shared monitoring support.
 */
package com.garnolor.dqc.processor.internal.monitoring;

import com.garnolor.dqc.model.environment.IMonitoringSupport;
import com.garnolor.dqc.processor.internal.editablemodel.ConnOutputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.EditableModel;
import com.garnolor.dqc.processor.internal.editablemodel.IModelCustomizer;
import com.garnolor.dqc.processor.internal.editablemodel.ModelStep;

/**
 * Customizator for EditableModel (graph).
 * Customizes graph for monitoring purposes. Attaches monitoring factory to all input end points
 * of a step.
 */
public class ModelMonitoringCustomizer implements IModelCustomizer {
    IMonitoringSupport monitoring;

    public ModelMonitoringCustomizer(IMonitoringSupport monitoring) {
        super();
        this.monitoring = monitoring;
    }

    public void customize(EditableModel model) {
        ModelStep[] steps = model.getModelSteps();
        for (int i = 0; i < steps.length; i++) {
            ModelStep step = steps[i];
            // A fresh customizer per step.
            step.addStepCustomizer(new MonitoringStepCustomizer());
            ConnOutputPoint[] cops = step.getIncommingConnections();

            for (int j = 0; j < cops.length; j++) {
                addMonitoringFactory(cops[j]);
            }
        }
    }

    private void addMonitoringFactory(ConnOutputPoint cop) {
        // The current factory becomes the wrapped one, so the previous creation logic still runs
        // first; calling customize again wraps again.
        cop.setRecordQueueFactory(new MonitoringQueueFactory(cop.getRecordQueueFactory(),
                monitoring));
    }
}

/*
 * Wraps every incoming connection's queue factory with performance monitoring and gives each step
 * a customizer that turns the measured waits into a duration counter. The queue factories are set
 * up here, and the step customizer later wires its listener into the endpoints they produce.
 */
package com.garnolor.dqc.processor.internal.monitoring;

import com.garnolor.dqc.processor.internal.editablemodel.ConnOutputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.EditableModel;
import com.garnolor.dqc.processor.internal.editablemodel.IModelCustomizer;
import com.garnolor.dqc.processor.internal.editablemodel.ModelStep;

/**
 * Customizator for EditableModel (graph). Customizes graph for monitoring purposes. Attaches
 * monitoring factory to all input end points of a step.
 */
public class PerformanceModelMonitoringCustomizer implements IModelCustomizer {
    public void customize(EditableModel model) {
        ModelStep[] steps = model.getModelSteps();
        for (int i = 0; i < steps.length; i++) {
            ModelStep step = steps[i];

            // A new node customizer per step; it decides later whether the step gets a counter at
            // all.
            step.addStepCustomizer(new PerformanceMonitoringNodeFactory());

            ConnOutputPoint[] cops = step.getIncommingConnections();
            for (int j = 0; j < cops.length; j++) {
                ConnOutputPoint cop = cops[j];
                // The existing factory is kept inside the new one, so monitoring decorates rather
                // than replaces queue creation.
                cop.setRecordQueueFactory(new PerformanceRecordMonitoringFactory(cop
                        .getRecordQueueFactory()));
            }
        }
    }

}

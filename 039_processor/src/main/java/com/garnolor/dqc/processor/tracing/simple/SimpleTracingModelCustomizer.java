/*
 * Hooks the tracing watcher into a model by wrapping the record queue factory of each incoming
 * connection of each step in a SimpleTracingQueueFactory. Each wrapper keeps the previous factory
 * and delegates to it, so existing queue behaviour is preserved and tracing is layered on top.
 */
package com.garnolor.dqc.processor.tracing.simple;

import com.garnolor.dqc.processor.internal.editablemodel.ConnOutputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.EditableModel;
import com.garnolor.dqc.processor.internal.editablemodel.IModelCustomizer;
import com.garnolor.dqc.processor.internal.editablemodel.ModelStep;

public class SimpleTracingModelCustomizer implements IModelCustomizer {

    private final SimpleTracingWatcher watcher;

    public SimpleTracingModelCustomizer(SimpleTracingWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void customize(EditableModel model) {
        ModelStep[] steps = model.getModelSteps();
        for(int i=0; i<steps.length; i++) {
            ModelStep step = steps[i];
            ConnOutputPoint[] cops = step.getIncommingConnections();
            for (int j=0; j<cops.length; j++) {
                ConnOutputPoint cop = cops[j];
                // Wrapping rather than replacing keeps whatever factory was already set, and every
                // wrapper shares the one watcher.
                cop.setRecordQueueFactory(new SimpleTracingQueueFactory(cop.getRecordQueueFactory(), watcher));
            }
        }
    }
}

/*
 * Callbacks through which an extension is given the monitoring repository, the runtime model
 * builder, the processor with its processed model, and the processor alone, named for the phase
 * each serves.
 */
package com.garnolor.dqc.processor.internal.runner.components;

import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.runner.IProcessor;

public interface IProcessorHook {
    
    public void customizeMonitoring(MonitoringRuntimeRepository monitoring);
    
    public void customizeModelBuilder(AbstractRuntimeModelBuilder modelBuilder);
    
    public void beforeStart(IProcessor processor, IModel processedModel);
    
    public void afterStop(IProcessor processor);

}

/*
 * Base processor hook whose four IProcessorHook callbacks do nothing, so a subclass overrides only
 * the ones it needs. It also adds an empty registerServerServices, which the interface does not
 * declare, so callers reach it only through this type.
 */
package com.garnolor.dqc.processor.internal.runner.components;

import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.runner.IProcessor;

public abstract class AbstractProcessHookAdapter implements IProcessorHook {
    
    @Override
    public void customizeModelBuilder(AbstractRuntimeModelBuilder modelBuilder) {

    }
    
    @Override
    public void afterStop(IProcessor processor) {
        
    }
    
    @Override
    public void customizeMonitoring(MonitoringRuntimeRepository monitoring) {
        
    }

    @Override
    public void beforeStart(IProcessor processor, IModel processedModel) {
        
    }

    public void registerServerServices(INamingContainer serverNamingContainer) {
        
    }

}

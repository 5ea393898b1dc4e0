package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.runner.components.IProcessorHook;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for {@link IProcessor} implementations.
 * 
 * 
 */
public abstract class AbstractProcessor implements IProcessor {

  /**
   * Hooks run in registration order for every phase below.
   */
  private List<IProcessorHook> processorHooks = new ArrayList<IProcessorHook>();

  @Override
  public void addHook(IProcessorHook hook) {
    processorHooks.add(hook);
  }

  /**
   * Run customizeMonitoring on all registered hooks.
   *
   * @param monitoring monitoring to customize
   */
  protected void runCustomizeMonitoringHooks(MonitoringRuntimeRepository monitoring) {
    for (IProcessorHook hook : processorHooks) {
      hook.customizeMonitoring(monitoring);
    }
  }

  /**
   * Run afterStop on all registered hooks.
   */
  protected void runAfterStopHooks() {
    for (IProcessorHook hook : processorHooks) {
      hook.afterStop(this);
    }
  }

  /**
   * Run customizeModelBuilder on all registered hooks.
   *
   * @param modelBuilder builder to customize
   */
  protected void runCustomizersHooks(AbstractRuntimeModelBuilder modelBuilder) {
    for (IProcessorHook hook : processorHooks) {
      hook.customizeModelBuilder(modelBuilder);
    }
  }

  /**
   * Run beforeStart on all registered hooks.
   */
  protected void runBeforeStartHooks() {
    for (IProcessorHook hook : processorHooks) {
      // getModel is called anew for each hook, so all hooks see the model current at that moment.
      hook.beforeStart(this, getModel());
    }
  }
}

/*
 * Plugs performance monitoring into a processor. On registration it adds a hook, and that hook
 * installs the monitoring customizer on model builders.
 */
package com.garnolor.dqc.processor.monitoring.performance;

import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.components.AbstractRuntimeComponentAdapter;

public class PerformanceMonitoringComponent extends AbstractRuntimeComponentAdapter {

	public void selfRegister(IProcessor processor) {
		processor.addHook(new PerformanceMonitoringHook());
	}
}

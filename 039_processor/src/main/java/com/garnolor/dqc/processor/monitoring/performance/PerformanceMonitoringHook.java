/*
 * A process hook that adds a new PerformanceModelMonitoringCustomizer to the model builder it is
 * asked to customize. Models built by that builder then carry performance monitoring.
 */
package com.garnolor.dqc.processor.monitoring.performance;

import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.monitoring.PerformanceModelMonitoringCustomizer;
import com.garnolor.dqc.processor.internal.runner.components.AbstractProcessHookAdapter;

public class PerformanceMonitoringHook extends AbstractProcessHookAdapter {
	public void customizeModelBuilder(AbstractRuntimeModelBuilder modelBuilder) {
		modelBuilder.addCustomizer(new PerformanceModelMonitoringCustomizer());
	}
}

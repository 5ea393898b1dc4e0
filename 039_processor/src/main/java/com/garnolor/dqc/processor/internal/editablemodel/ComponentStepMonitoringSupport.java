package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.model.environment.IMonitoringSupportAndRepository;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.CounterId;

/**
 * Monitoring support for a component step; counter groups are created as sub-groups
 * of the given counter group.
 */
public class ComponentStepMonitoringSupport implements IMonitoringSupportAndRepository {
	private final CounterGroup counterGroup;
	
	/**
	 * The step id is accepted but not kept; only the parent group is used.
	 */
	public ComponentStepMonitoringSupport(CounterGroup counterGroup, String stepId)
	{
		this.counterGroup = counterGroup; 
	}
	
	/**
	 * Each call creates a fresh sub-group under the parent, so calling twice with the same id
	 * gives two sub-groups.
	 */
	@Override
	public CounterGroup getCounterGroup(CounterId id) {
		return counterGroup.createSubGroup(id);
	}

	@Override
	public void reset() {
		counterGroup.reset();
	}

	public CounterGroup[] getCopyOfGroups() {
		return new CounterGroup[] {counterGroup.createCopy()};
	}

}

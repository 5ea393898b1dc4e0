/*
 * Monitoring support that keeps no state: each counter group request returns a fresh CounterGroup
 * that is not stored, reset does nothing, and the snapshot is always empty.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.model.environment.IMonitoringSupportAndRepository;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.CounterId;

public class NullMonitoringSupport implements IMonitoringSupportAndRepository {

	@Override
	public CounterGroup getCounterGroup(final CounterId cid) {
		return new CounterGroup(cid);
	}

	@Override
	public void reset() {
		// no-op
	}

	@Override
	public CounterGroup[] getCopyOfGroups() {
		return new CounterGroup[0];
	}

}

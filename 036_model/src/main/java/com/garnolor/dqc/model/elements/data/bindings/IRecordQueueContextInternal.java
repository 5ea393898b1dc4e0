package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.monitoring.CounterGroup;

/**
 * Auxiliary context API for internal use only.
 */
public interface IRecordQueueContextInternal extends IRecordQueueContext {

	/**
	 * Registers monitoring under given id.
	 *
	 * @param value monitoring to be registered
	 * @param id monitoring id
	 */
	public void setMonitoring(CounterGroup value, String id);

}

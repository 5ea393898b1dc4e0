/*
 * Resolves a step's EndPoint to its queue side by scanning an EndPointMapping array. Input-side
 * lookups may be optional, while output-side lookups always throw when the endpoint is absent.
 */
package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;

public abstract class GeneralStepConfigBase extends ValidatingStepConfigBase {
	protected GeneralStepConfigBase(String moduleNames) {
		super(moduleNames);
	}

	/** Gets the IQueueInputEndpoint corresponding to the given EndPoint. */
	protected IQueueInputEndpoint findInQueue(EndPoint ep, EndPointMapping[] epm, boolean required) {
		for (int i=0; i<epm.length; i++) {
			EndPointMapping mapping = epm[i];
			// Matching is by identity rather than equals, so the exact EndPoint instance must
			// appear in the mapping; the first match wins.
			if (mapping.getEndPoint() == ep) return mapping.getQueueInputEndpoint();
		}
		// With required false, a missing endpoint yields null, which callers must check.
		if (required) throw new IllegalArgumentException("Endpoint not present in mapping: " + ep);
		return null;
	}

	/** Gets the IQueueOutputEndpoint corresponding to the given EndPoint. */
	protected IQueueOutputEndpoint findOutQueue(EndPoint ep, EndPointMapping[] epm) {
		for (int i=0; i<epm.length; i++) {
			EndPointMapping mapping = epm[i];
			if (mapping.getEndPoint() == ep) return mapping.getQueueOutputEndpoint();
		}
		// Unlike findInQueue, there is no optional mode here.
		throw new IllegalArgumentException("Endpoint not present in mapping: " + ep);
	}
}

package com.garnolor.dqc.tasks.identify.override;

import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;

import java.util.Collections;
import java.util.Set;

/**
 * Manual override processor used when manual overrides are off: no record is overridden, so the
 * export methods are never reached and rules given to it are ignored.
 */
public class NopMOProcessor extends MOProcessorBase {

	/**
	 * One shared instance is enough because the processor keeps no state; the constructor is
	 * private so callers use this one.
	 */
	public static final NopMOProcessor INSTANCE = new NopMOProcessor();

	private NopMOProcessor() {
	}

	@Override
	public void setClient(IManualOverrideClient client) {
	}

	@Override
	public void reset() {
	}

	@Override
	public void setRules(MORule[] rules) {
	}

	@Override
	public Set getIdsToReunify() {
		// Collections.EMPTY_SET is immutable, so a caller that tries to add to the returned set
		// gets an exception.
		return Collections.EMPTY_SET;
	}

	@Override
	public void setUnifiedId(String pk) {
	}

	@Override
	public boolean setClientId(String pk, long clientId) {
		// Nothing is recorded, so false is returned for every pk and client id.
		return false;
	}

	@Override
	public void finish() {
	}

	@Override
	public boolean isOverrideParent(String pk) {
		return false;
	}

	@Override
	public boolean isOverridenRecord(String pk) {
		return false;
	}

	@Override
	public void exportOverridenRecord(IUnifyRecord ur, long candidateId, long clientId) {
	}

	@Override
	public boolean isOverridenGroupRecord(String pk) {
		return false;
	}

	@Override
	public void exportOverridenGroupMaster(IUnifyRecord child, IUnifyRecord ur, long candidateId, long clientId) {
	}

	@Override
	public void exportOverridenGroupRecord(IUnifyRecord child, IUnifyRecord ur) {
	}

}

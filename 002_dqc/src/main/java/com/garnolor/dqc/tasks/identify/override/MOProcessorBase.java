/*
 * Extends IMOProcessor with the lifecycle a driver needs: set the client and rules, reset per-pass
 * state, track unified keys and client ids, and finish exporting.
 */
package com.garnolor.dqc.tasks.identify.override;

import java.io.IOException;
import java.util.Set;

public abstract class MOProcessorBase implements IMOProcessor {

	public abstract void setClient(IManualOverrideClient client);
	
	public abstract void reset();
	
	public abstract void setRules(MORule[] rules);
	
	public abstract Set getIdsToReunify();
	
	public abstract void setUnifiedId(String pk);
	
	public abstract boolean setClientId(String pk, long clientId);
	
	public abstract void finish() throws InterruptedException, IOException;

}

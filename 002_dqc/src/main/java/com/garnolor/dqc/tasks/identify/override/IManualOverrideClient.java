/*
 * Callbacks a processor uses to write out records with a candidate id, a client id and two role
 * strings, and to obtain client ids.
 */
package com.garnolor.dqc.tasks.identify.override;

import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;

import java.io.IOException;

public interface IManualOverrideClient {
	
	public void outputRecord(IUnifyRecord ur, boolean parentDummy, long candidateId, long clientId, String surRole, String pdpRole) throws InterruptedException, IOException;

	public long getRepositoryClientId(String pk) throws IOException;
	
	public long nextId();

}

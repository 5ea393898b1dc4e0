/*
 * Lets a caller ask whether a primary key is a rule parent, an overridden record or part of a
 * grouped rule, and hand such records over for export.
 */
package com.garnolor.dqc.tasks.identify.override;

import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;

import java.io.IOException;

public interface IMOProcessor {
	
	public boolean isOverrideParent(String pk);

	public boolean isOverridenRecord(String pk);

	public void exportOverridenRecord(IUnifyRecord ur, long candidateId, long clientId) throws InterruptedException, IOException;	// candidateId, clientId may be 0
	
	public boolean isOverridenGroupRecord(String pk);
	
	public void exportOverridenGroupMaster(IUnifyRecord child, IUnifyRecord ur, long candidateId, long clientId);
	
	public void exportOverridenGroupRecord(IUnifyRecord child, IUnifyRecord ur);
	
}

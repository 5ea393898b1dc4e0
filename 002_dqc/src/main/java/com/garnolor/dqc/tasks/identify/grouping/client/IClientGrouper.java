/*
 * Declares callbacks for grouped records: single-record groups, adding to a group, finishing a
 * group or batch, and reset. It also has setters for the client and the override processor, and a
 * per-thread clone factory. All the record callbacks may throw.
 */
package com.garnolor.dqc.tasks.identify.grouping.client;

import com.garnolor.dqc.tasks.identify.common.IUnifyClient;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.override.IMOProcessor;

public interface IClientGrouper {
    public void setClient(IUnifyClient client);
    public void setMOProcessor(IMOProcessor processor);
    public void singleRecordGroup(IUnifyRecord record) throws Exception;
    public void addToGroup(IUnifyRecord record) throws Exception;
    public void finishGroup() throws Exception;
    public void finishBatch() throws Exception;
    public void reset() throws Exception;
    public IClientGrouper createPerThreadClone();
}

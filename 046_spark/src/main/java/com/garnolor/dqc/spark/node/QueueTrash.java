package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;

/**
 * Queue for filtering out records not relevant to step's data flow.
 */
public class QueueTrash implements IQueueInputEndpoint {

    /**
     * Records from unused outputs are dropped so the step can still write to them.
     */
    @Override
    public void putBatch(IRecord[] records) {
        // Ignore all records
    }

    @Override
    public void close() {
        // We won't use them anyway
    }

    public boolean isClosed() {
        // Always reports open; close has no effect.
        return false;
    }

}

package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;

/**
 * Empty queue for input endpoints of IO steps that have no real input. We still
 * need them, as fake inputs for their internal logic.
 */
public class QueueEmpty implements IQueueOutputEndpoint {

    @Override
    public IRecord[] getBatch() {
        // Returning null tells the reader there is no data.
        return null;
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

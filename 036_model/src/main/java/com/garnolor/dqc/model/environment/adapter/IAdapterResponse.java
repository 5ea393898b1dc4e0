package com.garnolor.dqc.model.environment.adapter;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Adapter response interface. Represents response from adapter server.
 * 
 */
public interface IAdapterResponse {
    /**
     * Move to the next record (result) in the response.
     */
    boolean next();

    /**
     * Gets current record. Should be called after <code>next</code>
     * 
     * @return
     */
    IRecord getRecord();
}

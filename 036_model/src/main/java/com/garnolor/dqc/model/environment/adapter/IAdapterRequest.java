package com.garnolor.dqc.model.environment.adapter;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Adapter request interface. Represents one request to the adapter.
 * 
 */
public interface IAdapterRequest {
    /**
     * Add single record to the adapter request.
     * 
     * @param rec
     */
    void addRecord(IRecord rec);
}

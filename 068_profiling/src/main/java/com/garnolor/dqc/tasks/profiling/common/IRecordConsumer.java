package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.model.elements.data.IRecord;

import java.io.IOException;

/**
 * Consumer of output records for profiling processes.
 */
public interface IRecordConsumer {

    /**
     * Submit record.
     * @param values record
     * @throws IOException IO problem
     */
    void submitRecord(IRecord values) throws IOException;

    /**
     * Finishes job and finishes flow.
     */
    void finish();
}

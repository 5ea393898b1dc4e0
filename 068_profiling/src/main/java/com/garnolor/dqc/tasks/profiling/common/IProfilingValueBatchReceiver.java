package com.garnolor.dqc.tasks.profiling.common;

import java.io.IOException;

/**
 * Value batch submitter.
 */
public interface IProfilingValueBatchReceiver {

    /**
     * Submit values.
     * @param values values to submit
     * @param baseId base record id
     * @throws IOException IO problem
     */
    void submitValues(Object[] values, int baseId) throws IOException;

}

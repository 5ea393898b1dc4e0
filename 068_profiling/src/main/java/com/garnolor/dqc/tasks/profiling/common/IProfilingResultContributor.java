package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;

/**
 * Contributor of profiling results.
 */
public interface IProfilingResultContributor<R> {

    /**
     * Get result for data accounting collection
     * @param resultWriter result writer for this moment
     * @return result
     * @throws IOException IO problem
     */
    R getResult(IProfilingResultWriter resultWriter) throws IOException;


}

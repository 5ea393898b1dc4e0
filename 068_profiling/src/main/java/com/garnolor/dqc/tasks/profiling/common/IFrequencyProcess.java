package com.garnolor.dqc.tasks.profiling.common;

import java.io.IOException;

/**
 * Defines frequency profiling process, which is special case of profiling process.
 */
public interface IFrequencyProcess<R> extends IBatchProcess, IProfilingResultContributor<R>, IProfilingMapReduceAccount<R> {

    /**
     * Start a chunk of data
     * @throws IOException IO problem
     */
    void startChunk() throws IOException;

    /**
     * Process value
     * @param value internal value
     * @throws IOException IO problem
     */
    void processValue(Object value) throws IOException;

    /**
     *  Process value with a frequency
     * @param value internal value
     * @param count counts and invalid count
     * @param cf count in chunk
     * @throws IOException IO problem
     */
    void processValueCount(Object value, long count, long cf) throws IOException;

    /**
     * Set global counts
     * @param total total count
     * @param invalid invalid count
     */
    void setCounts(long total, long invalid);

    /**
     * Finish a chunk of data
     * @throws IOException IO problem
     */
    void finishChunk() throws IOException;

}

package com.garnolor.dqc.io.data;

/**
 * Interface for classes which may process stream of data. Should throw first
 * processing problem.
 */
public interface IDataProcessor<E> {

    /**
     * Reset the state of the processor.
     * It may also implicitly finishes processing.
     */
    void reset() throws Exception;

    /**
     * Called for processing each single data entry.
     */
    void process(E entry) throws Exception;

    /**
     * Notify that source data stream is finished.
     */
    void finish() throws Exception;

    /**
     * Wait until all pending operation are finished.
     * Does not raise exception immediately
     */
    void waitFinished() throws Exception;

    /**
     * Release all resources owned by the processor.
     * It may also implicitly finishes processing.
     */
    void dispose() throws Exception;
}

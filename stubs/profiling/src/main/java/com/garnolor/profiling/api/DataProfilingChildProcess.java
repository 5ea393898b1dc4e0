// Stand-in for the maker's profiling library (com.garnolor.profiling): process of a child analysis.
package com.garnolor.profiling.api;

import com.garnolor.profiling.results.bean.AIFeaturesBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Process of a child analysis. It receives the values of a profiled column (with their counts), can save its
 * partial state and merge a saved state (for distributed runs), and at the end adds its features to the
 * result. The life-cycle methods throw no checked exceptions.
 */
public interface DataProfilingChildProcess {

    void start();

    void startBatch();

    void startChunk();

    void finishChunk();

    void finishBatch();

    void stop();

    void reset();

    /**
     * Sets the number of values and of non-null values.
     *
     * @param count the number of values
     * @param countNotNulls the number of non-null values
     */
    void setCounts(long count, long countNotNulls);

    /**
     * Processes one value.
     *
     * @param value the value
     */
    void processValue(Object value);

    /**
     * Processes a value occurring count times.
     *
     * @param value the value
     * @param index the drill-down index of the value
     * @param count the number of occurrences
     */
    void processValueCount(Object value, long index, long count);

    /**
     * Saves the partial state.
     *
     * @param out the stream
     * @throws IOException write failure
     */
    void saveTo(OutputStream out) throws IOException;

    /**
     * Merges a state saved by {@link #saveTo}.
     *
     * @param in the stream
     * @throws IOException read failure
     */
    void mergeFrom(InputStream in) throws IOException;

    /**
     * Adds the computed features to the result bean.
     *
     * @param resultWrapper the results of the column computed so far
     * @param bean the bean to fill
     */
    void processResult(DataProfilingPartialResultWrapper resultWrapper, AIFeaturesBean bean);
}

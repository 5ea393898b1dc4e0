package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Filter step filters input rows - passes rows to output or not. Filter rows are filtered one by one.
 *
 */
public interface IFilterStep extends IProcessStep {
    /**
     * Per-thread row filter for a step implementation.
     */
    interface IFilterStepFilter {
        /**
         * Accept the input record and passes it to output or not (by using out queue or just discarding it).
         *
         * @param rec
         *            input record
         */
        void filterRow(IRecord rec);
    }

    /**
     * Input endpoint name of filter steps.
     */
    String INPUT_ENDPOINT_NAME = "in";

    /**
     * Output endpoint name of filter steps.
     */
    String OUTPUT_ENDPOINT_NAME = "out";

    /**
     * Create a row filter for the given thread. Row filter is then used for all rows from that thread. Different filter
     * instances are used for different threads - no concurrent access on filter instance. One filter is used
     * sequentially for all rows, it can maintain some inner state
     *
     * @return new row filter instance
     */
    IFilterStepFilter createPerThreadInstance();

    /**
     * Finish implementation. Called after all rows are processed.
     */
    void onFinish();

}

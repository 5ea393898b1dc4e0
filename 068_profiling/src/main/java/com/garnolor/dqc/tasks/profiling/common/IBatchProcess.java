package com.garnolor.dqc.tasks.profiling.common;

import java.io.IOException;

/**
 * Generic batch processing with unified lifecycle.
 * <ol>
 *     <li>start()</li>
 *     <li>loop start
 *          <ol>
 *              <li>startBatch() - optional</li>
 *              <li>finishBatch() - optional</li>
 *          </ol>
 *     </li>
 *     <li>stop()</li>
 * </ol>
 * Optional reset() method is allowed for new processing cycle.
 */
public interface IBatchProcess {

    /**
     * Process start
     * @throws Exception problem during start.
     */
    void start() throws Exception;

    /**
     * Start processing of batch.
     * @throws IOException IO problem
     */
    void startBatch() throws IOException;

    /**
     * Finish processing of batch.
     * @throws IOException IO problem
     */
    void finishBatch() throws IOException;

    /**
     * Process finish
     * @throws Exception problem during finish.
     */
    void stop() throws Exception;

    /**
     * Resets process to "like new" state. This call is allowed only when process is stopped.
     * @throws Exception problem during finish.
     */
    void reset() throws Exception;
}

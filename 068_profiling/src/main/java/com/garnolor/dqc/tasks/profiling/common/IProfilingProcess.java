package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;

import java.io.IOException;

/**
 * Definition of profiling algorithm process. Usually each domain contains own algorithm processes for
 * distinct data properties calculation. Algorithm is processed in "single-pass" mode. It means that all
 * data is present in flow of values with all data properties.
 * <ol>
 *     <li>Calculation start (<code>start()</code>).</li>
 *     <li>for each chunk
 *      <ol>
 *          <li>Chunk start</li>
 *          <li>process values (<code>processValues(Object[] values, long baseId)</code>. You must submit
 *              all data, you are not allowed to filter values out. Each data point will simply reaches calculation once.
 *          </li>
 *          <li>Chunk finish</li>
 *      </ol>
 *     </li>
 *     <li>Calculation finish</li>
 * </ol>
 */
public interface IProfilingProcess<R> extends IBatchProcess, IProfilingResultContributor<R>, IProfilingRecordContributor, IProgresMonitorSupport {

    /**
     * Start processing of chunk.
     * @throws IOException IO problem
     */
    void startChunk() throws IOException;

    /**
     * Processes array of values accounting the time spent by profiling process.
     * @param values values to process
     * @param baseId base record id
     * @throws IOException IO problem
     */
    void processValues(Object[] values, long baseId) throws IOException;

    /**
     * Finish processing of chunk.
     * @throws IOException IO problem
     */
    void finishChunk() throws IOException;

    /**
     * Start drill down.
     * @throws IOException IO problem
     */
    void startDrillDown() throws IOException;

    /**
     * Fills drill-down data for the given valid matches; called after startDrillDown, with baseId
     * as the record id offset of the batch, and contributes to the scorer for ranking.
     */
    void populateDrillDown(long[] validMatches, long baseId, IDrillDownScorer scorer) throws IOException;

}

package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;

/**
 * Result entry of PMR {@link ProfilingMRInstance profiling}.
 */
public class PMRResultEntry {
    /// the values identifying the result
    private final Object[] ruv;
    /// the result
    private final ProfilingResult result;

    /**
     * Creates the entry.
     * 
     * @param ruv
     *            {@link #ruv}
     * @param result
     *            {@link #result}
     */
    public PMRResultEntry(Object[] ruv, ProfilingResult result) {
        // The array is stored as given, not copied.
        this.ruv = ruv;
        this.result = result;
    }
}

// Stand-in for the maker's profiling library (com.garnolor.profiling): runtime of a child analysis.
package com.garnolor.profiling.api;

/**
 * Runtime of a child analysis of one profiled column; it creates one process per profiled chunk.
 */
public interface DataProfilingChildRuntime {

    /**
     * Creates a process.
     *
     * @param columnName the column name (suffix) of the process, or null for the top level
     * @return the process, or null when there is nothing to compute
     */
    DataProfilingChildProcess createProcess(String columnName);
}

// Stand-in for the maker's profiling library (com.garnolor.profiling): service providing child runtimes.
package com.garnolor.profiling.api;

/**
 * Service (found through {@link java.util.ServiceLoader}) that adds its own analysis to every profiled column.
 */
public interface DataProfilingChildRuntimeProvider {

    /**
     * Creates the runtime of a profiled column.
     *
     * @param valueStrategy the value strategy of the column
     * @param context the shared context of the run
     * @return the runtime, or null when the provider does not analyse such columns
     */
    DataProfilingChildRuntime createRuntime(IValueStrategy valueStrategy, GlobalProfilingRuntimeContext context);
}

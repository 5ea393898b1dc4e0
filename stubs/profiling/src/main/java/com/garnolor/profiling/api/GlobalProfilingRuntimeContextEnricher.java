// Stand-in for the maker's profiling library (com.garnolor.profiling): service that fills the shared context.
package com.garnolor.profiling.api;

/**
 * Service (found through {@link java.util.ServiceLoader}) that adds its values to the context of a profiling
 * run before the run starts.
 */
public interface GlobalProfilingRuntimeContextEnricher {

    /**
     * Adds values to the context.
     *
     * @param context the context of the run
     * @param config the profiling configuration
     */
    void enrichContext(GlobalProfilingRuntimeContext context, ProfilingConfig config);
}

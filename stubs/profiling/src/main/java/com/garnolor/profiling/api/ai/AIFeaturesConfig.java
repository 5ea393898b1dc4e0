// Stand-in for the maker's profiling library (com.garnolor.profiling): configuration of the AI feature plug-ins.
package com.garnolor.profiling.api.ai;

/**
 * Configuration bean of the AI features computed by profiling plug-ins. The profiling step holds one
 * instance and passes it to the context enrichers through {@link com.garnolor.profiling.api.ProfilingConfig};
 * the step itself reads no property of it.
 */
public class AIFeaturesConfig {
}

// Stand-in for the maker's profiling library (com.garnolor.profiling): configuration handed to the enrichers.
package com.garnolor.profiling.api;

import com.garnolor.profiling.api.ai.AIFeaturesConfig;

/**
 * The part of the profiling step configuration that the context enrichers see.
 */
public class ProfilingConfig {

    private final AIFeaturesConfig aiFeatures;

    /**
     * Creates a new instance.
     *
     * @param aiFeatures the AI features configuration of the step
     */
    public ProfilingConfig(AIFeaturesConfig aiFeatures) {
        this.aiFeatures = aiFeatures;
    }

    /**
     * Returns the AI features configuration.
     *
     * @return the configuration
     */
    public AIFeaturesConfig getAiFeatures() {
        return aiFeatures;
    }
}

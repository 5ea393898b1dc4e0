package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;

/**
 * Implement this interfaces on your complex step to change the runtime configuration.
 */
public interface IHadoopRuntimeConfigCustomizer
{
    
    /**
     * Alters the runtime configuration.
     * @param runtimeConfig the loaded configuration to alter
     */
    void customize(RuntimeConfiguration runtimeConfig);
    
}

package com.garnolor.dqc.tasks.profiling.common;

/**
 * Registry for record consumers.
 */
public interface IRecordConsumerRegistry {

    /**
     * Name of the registry.
     * @return name
     */
    String getName();

    /**
     * Register consumer to the registry. Uniqueness is not checked.
     * @param consumer record consumer
     */
    void registerConsumer(IRecordConsumer consumer);

}

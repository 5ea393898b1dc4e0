package com.garnolor.dqc.streaming.config;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;

/**
 * Contributed support giving the Kafka connections of the runtime configuration by name.
 */
public interface IKafkaSupport extends IContributedSupport {

    /**
     * Returns the Kafka connection of the given name.
     *
     * @param name name of the connection
     * @return the connection, or null for an unknown name
     */
    KafkaConnectionResource getResource(String name);
}

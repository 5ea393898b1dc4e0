/*
 * Produces a new KafkaServiceConnection on each connect call, so every call opens its own admin
 * client that the caller must close.
 */
package com.garnolor.dqc.streaming.service;

import com.garnolor.dqc.streaming.config.KafkaConnectionResource;

import java.io.IOException;

/**
 * Default implementation of {@link IKafkaService}.
 */
public class KafkaService implements IKafkaService {

    @Override
    public IKafkaServiceConnection connect(KafkaConnectionResource resource) throws IOException {
        return new KafkaServiceConnection(resource);
    }
}

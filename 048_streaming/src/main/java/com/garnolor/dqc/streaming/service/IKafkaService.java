package com.garnolor.dqc.streaming.service;

import com.garnolor.dqc.streaming.config.KafkaConnectionResource;

import java.io.IOException;

/**
 * Creates new Kafka connections.
 */
public interface IKafkaService {

    /**
     * Creates a connection towards given Kafka and returns it.
     * 
     * @param resource The Kafka configuration.
     * 
     * @return The connection.
     * 
     * @throws IOException when the connection could not be established.
     */
    IKafkaServiceConnection connect(KafkaConnectionResource resource) throws IOException;
}

package com.garnolor.dqc.streaming;

import com.garnolor.dqc.streaming.io.KafkaProperty;

/**
 * Service for creation of the streaming connectors and also for creation of listeners for the given topics.
 */
public interface IStreamingProviderService {

    /**
     * Starts pool - threads for the request handlers.
     */
    void start();

    /**
     * Stops pool - threads for the request handlers.
     */
    void stop();

    /**
     * Creates and returns the streaming connector for the sending messages to the given topics.
     * @param name name of Kafka connection resource
     * @param consumerProperties consumer properties
     * @param producerProperties producer properties
     * @return the connector
     */
    KafkaConnector findConnector(String name, KafkaProperty[] consumerProperties, KafkaProperty[] producerProperties);

    /**
     * Registeres the request handler for the topic.
     * @param identifier identifier for store the handler
     * @param handler the handler
     */
    void registerHandler(String identifier, IKafkaRequestHandler handler);

    /**
     * Unregisters the request handler.
     * @param identifier identifier for store the handler
     */
    void unregisterHandler(String identifier);

    /**
     * Finds the request handler by identifier.
     * @param identifier identifier of the handler
     * @return returns the stored request handler
     */
    IKafkaRequestHandler findHandler(String identifier);
}

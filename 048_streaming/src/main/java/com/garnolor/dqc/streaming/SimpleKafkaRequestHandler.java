package com.garnolor.dqc.streaming;

/**
 * Simple request handler holding the connector, service and consumer settings.
 */
public class SimpleKafkaRequestHandler implements IKafkaRequestHandler {
    private final KafkaConnector connector;
    private final String groupId;
    private final String topic;
    /**
     * Number of records gathered before a batch is handed to the pool; also the length of each
     * batch array.
     */
    private final int batchSize;
    /**
     * Poll timeout in milliseconds; an empty poll of this length flushes a partial batch.
     */
    private final long batchTimeout;
    private final IKafkaService service;


    /**
     * Constructor.
     *
     * @param connector      Kafka connector
     * @param service        service for processing requests
     * @param topic          Kafka topic
     * @param groupId        group ID to which is consumer assigned
     * @param batchSize  batch size of consumed messages
     * @param batchTimeout timeout for consuming messages
     */
    public SimpleKafkaRequestHandler(KafkaConnector connector, IKafkaService service, String topic, String groupId, int batchSize, long batchTimeout) {
        this.connector = connector;
        this.service = service;
        this.topic = topic;
        this.groupId = groupId;
        this.batchSize = batchSize;
        this.batchTimeout = batchTimeout;
    }

    @Override
    public KafkaConnector getConnector() {
        return connector;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public IKafkaService getService() {
        return service;
    }

    @Override
    public int getBatchSize() {
        return batchSize;
    }

    @Override
    public long getBatchTimeout() {
        return batchTimeout;
    }
}

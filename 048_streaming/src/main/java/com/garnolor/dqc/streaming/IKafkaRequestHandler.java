package com.garnolor.dqc.streaming;

/**
 * Request handler
 */
public interface IKafkaRequestHandler {

    /**
     * Returns kafka connector
     * @return kafka connector
     */
    KafkaConnector getConnector();

    /**
     * Returns the topic.
     * @return topic
     */
    String getTopic();

    /**
     * Returns the group id.
     * @return the group id
     */
    String getGroupId();

    /**
     * Returns the request service.
     * @return the service
     */
    IKafkaService getService();

    /**
     * Returns the controlled batch massage size.
     * @return controlled batch massage size
     */
    int getBatchSize();

    /**
     * Returns the timeout in ms. Kafka waits until the batch record is filled or timeout is expired, then process the records.
     * @return timeout
     */
    long getBatchTimeout();
}

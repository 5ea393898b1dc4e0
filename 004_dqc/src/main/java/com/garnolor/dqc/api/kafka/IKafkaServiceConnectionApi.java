package com.garnolor.dqc.api.kafka;

import java.io.IOException;
import java.util.Properties;

/**
 * This interface abstracts the connection to Kafka cluster.
 * An instance of this interface is not necessarily a distinct connection!
 * E.g. two separate instances of this interface pointing to the same Kafka cluster
 * may actually be sharing the same connection. In particular, this means that calling
 * {@link #close()} will not necessarily close the cluster connection.
 */
public interface IKafkaServiceConnectionApi {
    /**
     * Identifies this interface among the API interfaces. Callers must still call close on every
     * instance they obtain. Because instances may share one cluster connection, closing one
     * instance need not end the others, and an instance must not be reused after its own close.
     * Callers should check topicExists before getTopicInfo, since getTopicInfo signals a missing
     * topic with IOException rather than null. The four-argument createTopic adds extra config
     * entries on top of the partition count and replication factor.
     */
    long apiId = 30001;

    /**
     * Returns details about an existing Kafka topic.
     * @param topic the identification of the topic
     * @return the wrapper containing details about the topic
     * @throws IOException if such topic doesn't exist
     */
    IKafkaTopicDescApi getTopicInfo(String topic) throws IOException;

    /**
     * Creates a Kafka topic.
     * @param topic the logical name of the topic
     * @param partitions how many partitions to use
     * @param replication replication factor
     * @throws IOException if an error occurs while creating the topic
     */
    void createTopic(String topic, int partitions, int replication) throws IOException;

    /**
     * Creates a Kafka topic.
     * @param topic the logical name of the topic
     * @param partitions how many partitions to use
     * @param replication replication factor
     * @param configEntries other config entries
     * @throws IOException if an error occurs while creating the topic
     */
    void createTopic(String topic, int partitions, int replication, Properties configEntries) throws IOException;

    /**
     * Returns whether the given topic exists or not.
     * @param topic the logical name of the topic
     * @return true if topic exists
     * @throws IOException if an error occurs while checking
     */
    boolean topicExists(String topic) throws IOException;

    /**
     * Closes this connection. This may or may not close the cluster connection.
     * @throws IOException if an error occurs while closing
     */
    void close() throws IOException;
}

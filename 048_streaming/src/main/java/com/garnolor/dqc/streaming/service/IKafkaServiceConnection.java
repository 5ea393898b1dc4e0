package com.garnolor.dqc.streaming.service;

import java.io.IOException;
import java.util.Properties;

/**
 * Describes a connection towards a Kafka service.
 */
public interface IKafkaServiceConnection {

    /**
     * Gets the topic description.
     * 
     * @param topic The name of the topic.
     * 
     * @return The description.
     * 
     * @throws IOException If a description could not be obtained.
     */
    IKafkaTopicDesc getTopicInfo(String topic) throws IOException;

    /**
     * Creates a new topic.
     * 
     * @param topic The name of the topic.
     * @param partitions The number of partitions for the topic.
     * @param replication The number of replications.
     * 
     * @throws IOException If an error occured.
     */
    void createTopic(String topic, int partitions, int replication) throws IOException;

    /**
     * Creates a new topic.
     * 
     * @param topic The name of the topic.
     * @param partitions The number of partitions for the topic.
     * @param replication The number of replications.
     * @param properties Additional configuration of the topic.
     * 
     * @throws IOException If an error occured.
     */
    void createTopic(String topic, int partitions, int replication, Properties properties) throws IOException;

    /**
     * Checks whether given topic exists.
     * 
     * @param topic The name of the topic.
     * 
     * @return {@code true} if the topic exists, {@code false} otherwise
     * 
     * @throws IOException If an error occured while checking the topic
     */
    boolean topicExists(String topic) throws IOException;


    /**
     * Closes the connection.
     */
    void close() throws IOException;
}

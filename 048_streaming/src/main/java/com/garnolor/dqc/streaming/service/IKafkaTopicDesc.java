package com.garnolor.dqc.streaming.service;

/**
 * Description of a Kafka topic.
 */
public interface IKafkaTopicDesc {

    /**
     * Gets the number of replicas.
     * 
     * @return The number of replicas.
     */
    int getReplicas();

    /**
     * Gets the number of partitions.
     * 
     * @return The number of partitions.
     */
    int getPartitions();

    /**
     * Gets the topic's name.
     * 
     * @return The name of the topic.
     */
    String getTopic();
}

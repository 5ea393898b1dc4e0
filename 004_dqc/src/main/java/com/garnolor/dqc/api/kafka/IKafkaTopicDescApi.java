package com.garnolor.dqc.api.kafka;

/**
 * This interface abstracts the information about Kafka topic
 */
public interface IKafkaTopicDescApi {
    /**
     * Identifies this interface among the API interfaces. getTopic returns the actual name in the
     * cluster, which may differ from the logical name passed to createTopic.
     */
    long apiId = 30002;

    /**
     * Returns the replication factor.
     * @return number of replicas
     */
    int getReplicas();

    /**
     * Returns the number of partitions
     * @return number of partitions
     */
    int getPartitions();

    /**
     * Returns actual topic name in cluster
     * @return topic name
     */
    String getTopic();
}

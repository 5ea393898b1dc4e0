package com.garnolor.dqc.streaming.service;

/**
 * Default implementation of {@link IKafkaTopicDesc}.
 */
public class KafkaTopicDesc implements IKafkaTopicDesc {

    /**
     * Fields are set only in the constructor, so a description is a fixed snapshot.
     */
    private int replicas;

    private int partitions;

    private String topic;

    /**
     * Creates a description from the topic's configuration.
     * 
     * @param topic The name of the topic.
     * @param partitions The number of partitions.
     * @param replicas The number of replications.
     */
    public KafkaTopicDesc(String topic, int partitions, int replicas) {
        // Values are stored as given, with no range check, so zero or negative counts pass
        // through.
        this.replicas = replicas;
        this.partitions = partitions;
        this.topic = topic;
    }

    @Override
    public int getReplicas() {
        return replicas;
    }

    @Override
    public int getPartitions() {
        return partitions;
    }

    @Override
    public String getTopic() {
        return topic;
    }

}

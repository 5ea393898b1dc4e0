/*
 * Exposes an IKafkaTopicDesc through the public IKafkaTopicDescApi, reading each value from the
 * wrapped description on every call rather than copying it.
 */
package com.garnolor.dqc.streaming.service;

import com.garnolor.dqc.api.kafka.IKafkaTopicDescApi;

/**
 * API for Kafka topic description.
 */
public class KafkaTopicDescApi implements IKafkaTopicDescApi {

    private final IKafkaTopicDesc desc;

    public KafkaTopicDescApi(IKafkaTopicDesc desc) {
        this.desc = desc;
    }

    public int getReplicas() {
        return desc.getReplicas();
    }

    public int getPartitions() {
        return desc.getPartitions();
    }

    @Override
    public String getTopic() {
        return desc.getTopic();
    }
}

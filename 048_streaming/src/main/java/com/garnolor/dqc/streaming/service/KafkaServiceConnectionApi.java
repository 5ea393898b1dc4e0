/*
 * Adapts an IKafkaServiceConnection to the public IKafkaServiceConnectionApi by forwarding every
 * call unchanged, except that topic descriptions are wrapped in KafkaTopicDescApi.
 */
package com.garnolor.dqc.streaming.service;

import com.garnolor.dqc.api.kafka.IKafkaServiceConnectionApi;
import com.garnolor.dqc.api.kafka.IKafkaTopicDescApi;

import java.io.IOException;
import java.util.Properties;

/**
 * API to work with Kafka.
 */
public class KafkaServiceConnectionApi implements IKafkaServiceConnectionApi {

    private final IKafkaServiceConnection conn;

    public KafkaServiceConnectionApi(IKafkaServiceConnection conn) {
        this.conn = conn;
    }

    @Override
    public IKafkaTopicDescApi getTopicInfo(String topic) throws IOException {
        // Each call creates a fresh wrapper around the description returned by the connection.
        return new KafkaTopicDescApi(conn.getTopicInfo(topic));
    }

    @Override
    public void createTopic(String topic, int partitions, int replication) throws IOException {
        conn.createTopic(topic, partitions, replication);
    }

    @Override
    public void createTopic(String topic, int partitions, int replication, Properties properties) throws IOException {
        conn.createTopic(topic, partitions, replication, properties);
    }

    @Override
    public boolean topicExists(String topic) throws IOException {
        return conn.topicExists(topic);
    }

    @Override
    public void close() throws IOException {
        // Closing here closes the underlying admin client, so the wrapped connection cannot be
        // used afterwards.
        conn.close();
    }


}

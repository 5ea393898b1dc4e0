/*
 * Wraps a byte-array KafkaProducer whose settings come from a cluster connection resource plus
 * producer properties. connect reads the broker list from a metadata client on the configured
 * connect string, builds producer properties from it and creates the producer. The send methods
 * then hand records to that producer, so connect must come first.
 */
package com.garnolor.dqc.streaming.producer;

import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.io.KafkaConfigurationProvider;
import com.garnolor.dqc.streaming.io.KafkaProperty;
import com.garnolor.dqc.streaming.metadata.MetadataKafkaClient;

import java.io.IOException;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.zookeeper.KeeperException;

public class CustomKafkaProducer {
    private final KafkaConfigurationProvider configurationProvider;
    private KafkaProducer<byte[], byte[]> producer;
    private MetadataKafkaClient metadataClient;

    public CustomKafkaProducer(KafkaConnectionResource clusterConfig) {
        // Without explicit properties, the producer defaults from KafkaProperty are used.
        this(clusterConfig, KafkaProperty.defaultProducerValues());
    }

    public CustomKafkaProducer(KafkaConnectionResource clusterConfig, KafkaProperty[] properties) {
        configurationProvider = new KafkaConfigurationProvider(clusterConfig, properties);
    }

    public KafkaProducer<byte[], byte[]> connect() throws IOException, KeeperException, InterruptedException {
        // connect works once per instance: close does not clear these fields, so a second call
        // throws even after closing.
        if (producer != null || metadataClient != null) {
            throw new IllegalStateException("Kafka producer is already connected.");
        }

        metadataClient = new MetadataKafkaClient(configurationProvider.getConnectString());
        try {
            Properties properties = configurationProvider.initKafkaProducerPropertiesV8(metadataClient.getBrokersString());
            producer = new KafkaProducer<>(properties);
        } finally {
            // The broker list is needed only here, so the ZooKeeper session ends with connect.
            metadataClient.close();
        }

        return producer;
    }

    public void send(String topic, byte[] key, byte[] body) {
        ProducerRecord<byte[], byte[]> record = new ProducerRecord<>(topic, key, body);
        // KafkaProducer.send is asynchronous and returns once the record is queued.
        this.producer.send(record);
    }

    public void send(String topic, byte[] body) {
        // A null key leaves the choice of partition to the producer's partitioner.
        send(topic, null, body);
    }

    public void close() {
        // The metadata client opened in connect was closed there already.
        if (producer != null) {
            producer.close();
        }
    }
}

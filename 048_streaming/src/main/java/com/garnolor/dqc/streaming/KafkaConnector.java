package com.garnolor.dqc.streaming;

import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.io.KafkaConfigurationProvider;
import com.garnolor.dqc.streaming.io.KafkaProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.zookeeper.KeeperException;

/**
 * Creates all configured Kafka resources - consumers, producers and admin clients.
 */
public class KafkaConnector {
    /**
     * The connection definition is shared by every consumer, producer and admin client this
     * connector creates; only the extra property arrays differ per role.
     */
    private final KafkaConnectionResource connectionDefinition;
    private Map<String, KafkaConsumer<byte[], byte[]>> consumers = new HashMap<>();
    private KafkaProducer<byte[], byte[]> producer;
    private KafkaProperty[] producerProperties;
    private KafkaProperty[] consumerProperties;

    /**
     * Constructor.
     * @param streamingConnectionDef Kafka connection resource.
     * @param consumerProperties consumer properties
     * @param producerProperties producer properties
     */
    public KafkaConnector(KafkaConnectionResource streamingConnectionDef, KafkaProperty[] consumerProperties, KafkaProperty[] producerProperties) {
        this.connectionDefinition = streamingConnectionDef;
        this.consumerProperties = consumerProperties;
        this.producerProperties = producerProperties;
    }

    /**
     * Returns admin client.
     * @return the client
     */
    public AdminClient createAdminClient() {
        Properties properties = new KafkaConfigurationProvider(connectionDefinition).initKafkaAdminProperties();
        // Each call builds a new admin client; the caller owns it and must close it.
        return AdminClient.create(properties);
    }

    /**
     * Returns the consumer for the given group, creating a new one if none is stored for the group.
     * @param groupId the group identifier
     * @return the consumer
     */
    public KafkaConsumer<byte[], byte[]> getConsumer(String groupId) {
        // A consumer created here is put into the map, so later calls with the same group id
        // reuse it, and closeAll closes it.
        KafkaConsumer<byte[], byte[]> consumer = consumers.get(groupId);
        if (consumer == null) {
            Properties configProperties = new KafkaConfigurationProvider(connectionDefinition, consumerProperties).initKafkaConsumerProperties(groupId);

            consumer = new KafkaConsumer(configProperties);
            consumers.put(groupId, consumer);
        }
        return consumer;
    }

    /**
     * The producer is created once on first use and reused by all later sends until closeAll
     * resets it; this check is not synchronized, so concurrent first calls may each create one.
     */
    public KafkaProducer<byte[], byte[]> getProducer() throws IOException, KeeperException, InterruptedException {
        if (producer == null) {
            Properties configProperties = new KafkaConfigurationProvider(connectionDefinition, producerProperties).initKafkaProducerProperties();
            producer = new KafkaProducer<byte[], byte[]>(configProperties);
        }
        return producer;
    }

    /**
     * Closes the producer and every stored consumer; the consumers are removed while a copy of the
     * key set is iterated.
     */
    public void closeAll() {
        if (producer!=null) {
            producer.close();
            producer = null;
        }

        for (String key : new ArrayList<>(consumers.keySet())) {
            consumers.get(key).close();
            consumers.remove(key);
        }
    }

    /**
     * Same steps as closeAll.
     */
    public void closeAll_11() {
        if (producer!=null) {
            producer.close();
            producer = null;
        }

        for (String key : new ArrayList<>(consumers.keySet())) {
            consumers.get(key).close();
            consumers.remove(key);
        }
    }
}

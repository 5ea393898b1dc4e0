package com.garnolor.dqc.streaming.io;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.streaming.config.KafkaConnectionResource;

import java.util.Properties;

import org.apache.kafka.clients.CommonClientConfigs;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.ByteArraySerializer;

/**
 * Builds the settings of Kafka consumers, producers and admin clients from a connection and the
 * properties of a step or service. The connection gives the bootstrap servers and its own
 * properties; the step's properties come after them and win. Keys and values are always raw bytes,
 * and the group id is the one the caller passes.
 */
public class KafkaConfigurationProvider {

    private static final KafkaProperty[] NO_PROPERTIES = new KafkaProperty[0];

    /**
     * Null while a plan names an unknown connection; the settings then have no servers.
     */
    private final KafkaConnectionResource connection;
    private final KafkaProperty[] properties;

    public KafkaConfigurationProvider(KafkaConnectionResource connection) {
        this(connection, NO_PROPERTIES);
    }

    public KafkaConfigurationProvider(KafkaConnectionResource connection, KafkaProperty[] properties) {
        this.connection = connection;
        // null becomes the empty array, so initProperties can loop without a check.
        this.properties = properties == null ? NO_PROPERTIES : properties;
    }

    /**
     * @return the connect string of the connection
     */
    public String getConnectString() {
        return connection == null ? null : connection.getConnectString();
    }

    /**
     * @return settings of an admin client
     */
    public Properties initKafkaAdminProperties() {
        return initProperties(getConnectString());
    }

    /**
     * @param groupId consumer group of the consumer
     * @return settings of a consumer of raw bytes in the given group
     */
    public Properties initKafkaConsumerProperties(String groupId) {
        Properties props = initProperties(getConnectString());
        // A non-null groupId replaces a group.id from the properties; with null, a group.id
        // property stays in effect.
        if (groupId != null) {
            props.put(ConsumerConfig.GROUP_ID_CONFIG, groupId);
        }
        // Put after the merged properties, so any deserializer given by the connection or step is
        // always replaced by the byte-array one.
        props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, ByteArrayDeserializer.class.getName());
        props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, ByteArrayDeserializer.class.getName());
        return props;
    }

    /**
     * @return settings of a producer of raw bytes
     */
    public Properties initKafkaProducerProperties() {
        return initProducerProperties(getConnectString());
    }

    /**
     * Producer settings for brokers found outside the connection (the connect string then names
     * ZooKeeper, which lists the brokers).
     *
     * @param brokers the brokers, "host1:9092,host2:9092"
     * @return settings of a producer of raw bytes sending to the given brokers
     */
    public Properties initKafkaProducerPropertiesV8(String brokers) {
        // Only the servers differ; the connection's and step's properties still apply.
        return initProducerProperties(brokers);
    }

    private Properties initProducerProperties(String servers) {
        Properties props = initProperties(servers);
        // As with consumers, serializers from the properties are always replaced by the byte-array
        // ones.
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, ByteArraySerializer.class.getName());
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, ByteArraySerializer.class.getName());
        return props;
    }

    /**
     * The servers, then the connection's properties, then the step's; a null key or value counts
     * as empty.
     */
    private Properties initProperties(String servers) {
        Properties props = new Properties();
        // Without servers the key is left out, and a bootstrap.servers property of the connection
        // or step still applies.
        if (servers != null) {
            props.put(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG, servers);
        }
        if (connection != null) {
            // Connection properties go in first and step properties after; put replaces an equal
            // key, so a step's "acks" = "all" wins over a connection's "acks" = "1".
            for (com.garnolor.dqc.streaming.config.KafkaProperty property : connection.getProperties()) {
                put(props, property);
            }
        }
        for (KafkaProperty property : properties) {
            put(props, property);
        }
        return props;
    }

    /**
     * Takes the config class, so connection properties and step properties, which extend it, both
     * pass.
     */
    private static void put(Properties props, com.garnolor.dqc.streaming.config.KafkaProperty property) {
        // Properties is a Hashtable, which throws NullPointerException on a null key or value, so
        // both become an empty string.
        props.put(StringUtil.nvl(property.getKey(), ""), StringUtil.nvl(property.getValue(), ""));
    }
}

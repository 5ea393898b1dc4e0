/*
 * Wraps one Kafka AdminClient to list, describe and create topics. The constructor builds the
 * client from the resource's admin properties, and every topic operation first checks that the
 * client is still present, then blocks on the future the admin call returns. After close clears
 * the field, each topic operation fails with an IOException instead of reaching Kafka.
 */
package com.garnolor.dqc.streaming.service;

import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.io.KafkaConfigurationProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.CreateTopicsResult;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.admin.TopicDescription;
import org.apache.kafka.clients.admin.TopicListing;

/**
 * Default implementation of {@link IKafkaServiceConnection}.
 */
public class KafkaServiceConnection implements IKafkaServiceConnection {

    private AdminClient adminClient;

    /**
     * Creates a connection from the resource.
     * 
     * @param resource The resource.
     * 
     * @throws IOException The connection could not be established.
     */
    public KafkaServiceConnection(KafkaConnectionResource resource) throws IOException {
        Properties propsAdmin = new KafkaConfigurationProvider(resource).initKafkaAdminProperties();
        // Set after the provider's properties, so it overrides any request timeout they contain;
        // admin requests give up after 2000 ms.
        propsAdmin.put(AdminClientConfig.REQUEST_TIMEOUT_MS_CONFIG, "2000");

        adminClient = AdminClient.create(propsAdmin);
    }

    @Override
    public boolean topicExists(String topic) throws IOException {
        checkConnectionOpen();
        try {
            // listTopics leaves out internal topics by default, so a name such as
            // __consumer_offsets reports false.
            for(TopicListing t : adminClient.listTopics().listings().get()) {
                if (t.name().equals(topic)) {
                    return true;
                }
            }
            return false;
        } catch ( InterruptedException | ExecutionException e) {
            throw new IOException("Cannot get list of topics.");
        }
    }

    @SuppressWarnings("javadoc")
    @Override
    public IKafkaTopicDesc getTopicInfo(String topic) throws IOException {
        checkConnectionOpen();

        TopicDescription topicDescription;
        try {
            // values() is keyed by topic name and get() blocks until the broker answers; an
            // unknown topic surfaces as an ExecutionException, so the method returns null.
            topicDescription = adminClient.describeTopics(Arrays.asList(topic)).values().get(topic).get();
        } catch ( InterruptedException e) {
            return null;
        } catch (ExecutionException e) {
            return null;
        }
        int partitions = topicDescription.partitions().size();
        // Reports the replica count of the first partition as the topic's replication.
        int replicas = topicDescription.partitions().get(0).replicas().size();
        return new KafkaTopicDesc(topic, partitions, replicas);
    }


    @Override
    public void createTopic(String topic, int partitions, int replication) throws IOException {
        // An empty Properties passes no overrides, so the topic takes the broker defaults for
        // every setting.
        createTopic(topic, partitions, replication, new Properties());
    }

    @Override
    public void createTopic(String topic, int partitions, int replication, Properties properties) throws IOException {
        checkConnectionOpen();
        // NewTopic takes the replication factor as a short; e.g. ("events", 3, 2) asks for three
        // partitions with two replicas each.
        NewTopic newTopic = new NewTopic(topic, partitions, (short) replication);

        Map<String, String> map = new HashMap<>();
        // stringPropertyNames includes defaults and keeps only entries whose key and value are
        // Strings, matching the String map that NewTopic.configs expects.
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name));
        }
        newTopic.configs(map);
        CreateTopicsResult result = adminClient.createTopics(Arrays.asList(newTopic));
        try {
            // Blocks until the broker accepts or rejects the topic, for example because it already
            // exists; the failure is kept as the cause of the IOException.
            result.all().get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IOException("Error while creating topic.", e);
        }

    }

    @Override
    public void close() throws IOException {
        adminClient.close();
        adminClient = null;
    }

    private void checkConnectionOpen() throws IOException {
        if (adminClient == null) {
            throw new IOException("Kafka connection is closed.");
        }
    }


}

/*
 * Exercises the Kafka topic API against its own broker. An anonymous resource gives a name, the
 * broker's address and a client.id property, and connect opens a connection to it. The test
 * creates "events" with three partitions and a retention setting and checks its description; then
 * a second create and a call after close must each throw an IOException with a fixed message.
 */
package com.garnolor.dqc.streaming.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.api.kafka.IKafkaServiceConnectionApi;
import com.garnolor.dqc.api.kafka.IKafkaTopicDescApi;
import com.garnolor.dqc.api.model.environment.IKafkaResourceApi;
import com.garnolor.dqc.streaming.KafkaTestBroker;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Kafka topic API against an embedded broker: topics are created, found and described through a
 * connection to the resource the API is given.
 */
class KafkaServiceApiTest {

    @TempDir
    Path tmp;

    @Test
    void createsListsAndDescribesTopics() throws Exception {
        try (KafkaTestBroker broker = new KafkaTestBroker(tmp.toFile())) {
            IKafkaResourceApi resource = new IKafkaResourceApi() {
                @Override
                public String getName() {
                    return "local";
                }

                @Override
                public String getConnectString() {
                    return broker.getBootstrapServers();
                }

                @Override
                public Map<String, String> getProperties() {
                    // A sample client setting that travels with the connection.
                    return Map.of("client.id", "dqc-api");
                }
            };
            IKafkaServiceConnectionApi conn = new KafkaServiceApi().connect(resource);
            assertFalse(conn.topicExists("events"));
            Properties config = new Properties();
            config.setProperty("retention.ms", "60000");
            // Three partitions, one replica, and a retention of 60 000 ms passed as topic
            // configuration.
            conn.createTopic("events", 3, 1, config);
            assertTrue(conn.topicExists("events"));
            IKafkaTopicDescApi desc = conn.getTopicInfo("events");
            assertEquals("events", desc.getTopic());
            assertEquals(3, desc.getPartitions());
            // The replica count reports the replication factor given at creation, 1.
            assertEquals(1, desc.getReplicas());

            // a topic is created once; a closed connection refuses every call
            IOException again = assertThrows(IOException.class, () -> conn.createTopic("events", 1, 1));
            // The error carries a fixed message rather than the broker's reason.
            assertEquals("Error while creating topic.", again.getMessage());
            conn.close();
            IOException closed = assertThrows(IOException.class, () -> conn.topicExists("events"));
            // The message is fixed and does not name the topic.
            assertEquals("Kafka connection is closed.", closed.getMessage());
        }
    }
}

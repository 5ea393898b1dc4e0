/*
 * Holds three independent checks. The first builds consumer and producer properties from a
 * connection that has its own properties, plus a step's properties, and checks which source wins
 * for each key. The second starts an in-process ZooKeeper server with one registered broker and
 * checks that CustomKafkaProducer closes its ZooKeeper session. The third parses a runtime
 * configuration XML with two connections and captures the validation errors through a dynamic
 * proxy reporter.
 */
package com.garnolor.dqc.streaming.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.producer.CustomKafkaProducer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client settings built from a Kafka connection of the runtime configuration and a step's
 * properties, and the checks of those connections.
 */
class KafkaConfigurationTest {

    /**
     * The step's properties override the connection's; raw byte keys and values and the step's group
     * are kept whatever the properties say.
     */
    @Test
    void stepPropertiesOverrideConnectionButNotBytesOrGroup() {
        // The connection's properties use the config package's KafkaProperty, not the io-package
        // one used on 112. Both lists set max.poll.records (5 here, 7 in the step) so that the
        // override is visible.
        KafkaConnectionResource connection = new KafkaConnectionResource("local", "127.0.0.1:9092", new com.garnolor.dqc.streaming.config.KafkaProperty[] {
                new com.garnolor.dqc.streaming.config.KafkaProperty("client.id", "dqc"),
                new com.garnolor.dqc.streaming.config.KafkaProperty("max.poll.records", "5")});
        // group.id and a String value deserializer are attempts to replace what the provider
        // fixes. The fourth entry is an encrypted property that gets only a key.
        KafkaProperty[] step = {new KafkaProperty("max.poll.records", "7"), new KafkaProperty("group.id", "other"),
                new KafkaProperty("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer"),
                new KafkaPropertyEncrypted()};
        // The encrypted property never gets a value, and 123 expects it to come out as an empty
        // string.
        step[3].setKey("sasl.jaas.config");

        // The group passed here, "readers", wins over the step's group.id "other", as 121 checks.
        Properties consumer = new KafkaConfigurationProvider(connection, step).initKafkaConsumerProperties("readers");
        assertEquals("127.0.0.1:9092", consumer.getProperty("bootstrap.servers"));
        assertEquals("dqc", consumer.getProperty("client.id"));
        assertEquals("7", consumer.getProperty("max.poll.records"));
        assertEquals("readers", consumer.getProperty("group.id"));
        // The step's StringDeserializer is replaced by the byte array deserializer.
        assertEquals(ByteArrayDeserializer.class.getName(), consumer.getProperty("value.deserializer"));
        assertEquals("", consumer.getProperty("sasl.jaas.config"));

        // Built from the connection alone, the producer gets a byte array key serializer and no
        // consumer group.
        Properties producer = new KafkaConfigurationProvider(connection).initKafkaProducerProperties();
        assertEquals(ByteArraySerializer.class.getName(), producer.getProperty("key.serializer"));
        assertNull(producer.getProperty("group.id"));
        // In the V8 variant, the broker list passed in replaces the connection's connect string as
        // bootstrap.servers.
        assertEquals("h1:9092,h2:9092", new KafkaConfigurationProvider(connection).initKafkaProducerPropertiesV8("h1:9092,h2:9092")
                .getProperty("bootstrap.servers"));
    }

    /**
     * The producer takes its brokers from ZooKeeper and leaves no ZooKeeper session open.
     */
    @Test
    void producerWithBrokersFromZooKeeperEndsItsSession(@TempDir File dir) throws Exception {
        // The temporary folder holds both snapshots and logs; 2000 is the tick time in
        // milliseconds.
        ZooKeeperServer zks = new ZooKeeperServer(dir, dir, 2000);
        // Port 0 binds a free port, read back on 141; 10 is the client connection limit.
        ServerCnxnFactory factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 10);
        factory.startup(zks);
        try {
            String connect = "127.0.0.1:" + factory.getLocalPort();
            // ZooKeeper's create does not make missing parents, so /brokers and /brokers/ids are
            // created first.
            ZooKeeper zk = new ZooKeeper(connect, 10000, e -> { });
            for (String path : new String[] {"/brokers", "/brokers/ids"}) {
                zk.create(path, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
            }
            // Registers broker 0 as JSON with host and port under /brokers/ids, where the producer
            // looks up its brokers.
            zk.create("/brokers/ids/0", "{\"host\":\"127.0.0.1\",\"port\":9092}".getBytes(StandardCharsets.UTF_8),
                    ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
            // The test's own session is closed here so that the count on 153 can only reflect the
            // producer's session.
            zk.close();

            // The connect string here is the ZooKeeper address, and the connection has no
            // properties (null).
            CustomKafkaProducer producer = new CustomKafkaProducer(new KafkaConnectionResource("zk", connect, null));
            producer.connect();
            producer.close();
            // Zero open sessions after close() shows that the producer ended the session it opened
            // in connect().
            assertEquals(0, zks.getZKDatabase().getSessionCount());
        } finally {
            // Runs in finally, so the server is shut down even when the assertion fails.
            factory.shutdown();
            zks.shutdown();
        }
    }

    @Test
    void runtimeConfigurationReportsConnectionWithoutServers() throws Exception {
        // "ok" has a connectString and "broken" has none, so exactly one error is expected.
        String xml = "<runtimeConfig><contributedConfigs>"
                + "<contributor class=\"com.garnolor.dqc.streaming.config.KafkaResourceConfig\"><kafkaConnections>"
                + "<kafkaConnection name=\"ok\" connectString=\"127.0.0.1:9092\"/><kafkaConnection name=\"broken\"/>"
                + "</kafkaConnections></contributor></contributedConfigs></runtimeConfig>";
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createFrom(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
        List<String> errors = new ArrayList<>();
        // The proxy answers every reporter method by recording its fourth argument, the message
        // key, and its fifth argument, the parameter array, then returns null.
        IRuntimeErrorsReporter reporter = (IRuntimeErrorsReporter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IRuntimeErrorsReporter.class}, (proxy, method, args) -> {
                    errors.add(args[3] + " " + java.util.Arrays.toString((Object[]) args[4]));
                    return null;
                });

        // validate returns false once an error has been reported.
        assertFalse(rtc.validate(reporter));
        // Only "broken" is reported, and its name is the single message parameter.
        assertEquals(List.of("kafka.error.noConnectString [broken]"), errors);
    }
}

/*
 * Checks end to end that the Kafka provider component, started from a server configuration holding
 * the Kafka connection "local", publishes a streaming provider service, and that a handler
 * registered with that service turns request messages into answers. The test creates both topics,
 * builds the contributed support registry from a runtime configuration, and starts the component.
 * It then registers a handler around an upper-casing online service, produces two requests and
 * reads the answer topic back. After the handler is unregistered and the instance stopped, the
 * service is gone from the registry.
 */
package com.garnolor.dqc.streaming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.config.KafkaResourceConfig;
import com.garnolor.dqc.streaming.io.KafkaProperty;
import com.garnolor.dqc.streaming.online.service.KafkaServiceImpl;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Kafka provider server component against an embedded broker: it takes its connections from the
 * server's Kafka support, and a handler registered with its provider service consumes the request
 * topic, runs the service and sends each answer to the service's target topic.
 */
class KafkaProviderComponentTest {

    @TempDir
    Path tmp;

    @Test
    void handlerAnswersRequestsOnTargetTopic() throws Exception {
        // The broker lives only inside this try block, so it is shut down even when an assertion
        // fails.
        try (KafkaTestBroker broker = new KafkaTestBroker(tmp.toFile())) {
            String servers = broker.getBootstrapServers();
            try (AdminClient admin = AdminClient.create(Map.of("bootstrap.servers", servers))) {
                // One partition and replication factor 1 each. A single broker cannot hold more
                // replicas, and one partition keeps the answers in request order, which the list
                // equality below relies on; all().get() blocks until both topics exist.
                admin.createTopics(List.of(new NewTopic("requests", 1, (short) 1), new NewTopic("answers", 1, (short) 1))).all().get();
            }

            // the server's contributed supports, from a runtime configuration with the connection "local"
            KafkaResourceConfig kafka = new KafkaResourceConfig();
            // The name "local" is what the component's resource and findConnector below refer to,
            // and the connect string is the broker's own address.
            kafka.setKafkaConnections(new KafkaConnectionResource[] {new KafkaConnectionResource("local", servers, null)});
            RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration();
            rtc.setContributedConfigs(new IRuntimeConfigContributor[] {kafka});
            ServiceRegistry registry = new ServiceRegistry();
            registry.registerService(IContributedSupportRegistry.class, RuntimeConfigurationHelper.createContributedSupportRegistry(rtc));
            // The proxy answers every method of IServerConfig with the registry, so any accessor
            // the component calls on the server configuration yields the same registry the test
            // inspects later.
            IServerConfig serverConfig = (IServerConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IServerConfig.class}, (proxy, method, args) -> registry);

            KafkaProviderComponent component = new KafkaProviderComponent();
            component.setKafkaResources(new KafkaResource[] {new KafkaResource("local")});
            IServerComponentInstance instance = component.init(serverConfig, new DevNullLogger());
            // The provider service is looked up only after start; the end of the test shows that
            // stop removes it again.
            instance.start();
            IStreamingProviderService provider = registry.findService(IStreamingProviderService.class);
            assertNotNull(provider);
            // A connection name that the Kafka support does not know yields no connector rather
            // than an exception.
            assertNull(provider.findConnector("unknown", new KafkaProperty[0], new KafkaProperty[0]));

            // the online service behind the handler answers with its request in upper case
            IOnlineService upperCase = (IOnlineService) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IOnlineService.class}, (proxy, method, args) -> {
                        // Every call on this proxy takes args[0] as the request and args[1] as the
                        // response and writes back the request text upper-cased in UTF-8, so
                        // "hello" becomes "HELLO".
                        try (InputStream in = ((IRequest) args[0]).getInputStream()) {
                            ((IResponse) args[1]).getOutputStream().write(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                                    .toUpperCase().getBytes(StandardCharsets.UTF_8));
                        }
                        return null;
                    });
            // the requests are sent before the handler's consumer has joined its group
            KafkaProperty[] consumerProperties = {new KafkaProperty("enable.auto.commit", "true"),
                    new KafkaProperty("auto.offset.reset", "earliest")};
            // With "earliest", the handler's new group starts at offset 0 and does not skip the
            // two requests already waiting. The producer side uses the defaults of acks "all" and
            // linger.ms "1".
            KafkaConnector connector = provider.findConnector("local", consumerProperties, KafkaProperty.defaultProducerValues());
            // The handler consumes "requests" through the connector, and the KafkaServiceImpl
            // sends each answer of the upper-casing service to "answers".
            IKafkaRequestHandler handler = new SimpleKafkaRequestHandler(connector,
                    new KafkaServiceImpl(upperCase, new DevNullLogger(), "answers"), "requests", "service", 10, 200);
            provider.registerHandler("upper", handler);
            // Lookup by the registered name returns the very handler object, not a copy.
            assertSame(handler, provider.findHandler("upper"));

            try (KafkaProducer<String, String> producer = new KafkaProducer<>(Map.of("bootstrap.servers", servers),
                    new StringSerializer(), new StringSerializer())) {
                // Each get() waits for the broker to acknowledge, so both requests are stored in
                // order before the answers are awaited.
                producer.send(new ProducerRecord<>("requests", "hello")).get();
                producer.send(new ProducerRecord<>("requests", "kafka")).get();
            }
            // consume gives up after 30 seconds, so a stalled handler makes this equality fail
            // instead of hanging the test.
            assertEquals(List.of("HELLO", "KAFKA"), consume(servers, "answers", 2));

            // Unregistering by name removes the handler; stopping the instance then also withdraws
            // the provider service from the registry.
            provider.unregisterHandler("upper");
            assertNull(provider.findHandler("upper"));
            instance.stop();
            assertNull(registry.findService(IStreamingProviderService.class));
        }
    }

    /**
     * Reads record values from the start of the topic with a fresh group "check", polling 500 ms
     * at a time until count values have arrived or 30 seconds have passed. A single poll may bring
     * more than count values, and a timeout returns fewer.
     */
    private static List<String> consume(String servers, String topic, int count) {
        List<String> out = new ArrayList<>();
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(Map.of("bootstrap.servers", servers, "group.id", "check",
                "auto.offset.reset", "earliest"), new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(List.of(topic));
            // Deadline for the polling loop, 30 000 ms from now.
            long end = System.currentTimeMillis() + 30000;
            while (out.size() < count && System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, String> rec : consumer.poll(Duration.ofMillis(500))) {
                    out.add(rec.value());
                }
            }
        }
        // The consumer is already closed here, and the list may be shorter than count if the
        // deadline was reached.
        return out;
    }
}

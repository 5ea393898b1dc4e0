/*
 * Tests the JMS provider service against an ActiveMQ broker inside the JVM, started fresh before
 * each test and stopped after it. Setup describes one connection, "local", by JNDI properties that
 * bind the name "requests" to the broker queue "test.requests". It registers a health status
 * service in a service registry and starts the provider with that connection and no filters;
 * teardown stops the provider and then the broker. The first test registers a handler whose
 * service upper-cases the request text, then sends a request from a plain client that waits on a
 * temporary reply queue. The second test checks request text decoding without any broker.
 */
package com.garnolor.dqc.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.internal.health.HealthStatusService;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The JMS provider against an embedded ActiveMQ broker: a handler registered for a request queue
 * receives the requests and its service's answer goes to the requester's reply destination.
 */
public class JmsProviderServiceTest {

    /**
     * With create=false the vm transport connects only to a broker named jmstest already running
     * in this JVM, so startBroker must start it first.
     */
    private static final String BROKER_URL = "vm://jmstest?create=false";

    private BrokerService broker;
    private JmsProviderServiceImpl provider;

    @BeforeEach
    public void startBroker() throws Exception {
        broker = new BrokerService();
        // The name must match the host part of BROKER_URL, or clients cannot find the broker.
        broker.setBrokerName("jmstest");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        // Blocks until the broker runs, so the provider and client connections made later can
        // reach it.
        broker.waitUntilStarted();

        // the connection as a server configuration names it: JNDI settings and connection factory name
        Properties jndi = new Properties();
        // ActiveMQ's JNDI factory turns each "queue.<name>" property into a queue bound under
        // <name>; here "requests" resolves to test.requests.
        jndi.setProperty("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        jndi.setProperty("java.naming.provider.url", BROKER_URL);
        jndi.setProperty("queue.requests", "test.requests");
        // "local" is the name findConnector looks up in the test.
        JmsConnectionResource resource = new JmsConnectionResource("local", "ConnectionFactory", null, null, jndi);

        ILogger logger = new DevNullLogger();
        ServiceRegistry registry = new ServiceRegistry();
        // The provider receives this registry, in which a health status service is registered
        // first.
        registry.registerService(IHealthStatusProviderService.class, new HealthStatusService(logger));
        provider = new JmsProviderServiceImpl(logger, new JmsConnectionResource[] { resource },
                new JmsProviderComponentInstance.JmsFilterBean[0], new JmsProviderComponent(), registry);
        provider.start();
    }

    @AfterEach
    public void stopBroker() throws Exception {
        // The provider is stopped while the broker it is connected to is still running.
        provider.stop();
        broker.stop();
        broker.waitUntilStopped();
    }

    @Test
    public void serviceAnswersRequestToReplyDestination() throws Exception {
        JmsConnector connector = provider.findConnector("local");
        assertNotNull(connector);
        // An unknown connector name gives null, not an exception.
        assertNull(provider.findConnector("unknown"));
        // Lookup goes through the connector's own JNDI context, so the name resolves by the
        // properties set in startBroker.
        Queue requests = (Queue) connector.getInitialContext().lookup("requests");

        IJmsService upperCase = new IJmsService() {
            @Override
            public IJmsResponse createResponse(IJmsRequest request) throws JMSException {
                // The response is built from the incoming message and the connector.
                return new JmsResponse(request.getMessage(), connector, null);
            }

            @Override
            public void handleRequest(IJmsRequest request, IJmsResponse response) throws Exception {
                String text = ((JmsRequest) request).getText();
                // The upper-cased text is written as UTF-8 bytes, and try-with-resources closes
                // the response stream before the method returns.
                try (OutputStream os = response.getOutputStream()) {
                    os.write(text.toUpperCase().getBytes(StandardCharsets.UTF_8));
                }
            }
        };
        SimpleJmsRequestHandler handler = new SimpleJmsRequestHandler(connector, requests, upperCase);
        // Registration is under the name "upper"; findHandler must return this same instance.
        provider.registerHandler("upper", handler);
        assertSame(handler, provider.findHandler("upper"));
        // The handler listens on a Queue, reported as the type "queue".
        assertEquals("queue", handler.getDestinationType());

        // The client connects to the broker directly and does not go through the provider's JNDI
        // context.
        Connection client = new ActiveMQConnectionFactory(BROKER_URL).createConnection();
        try {
            client.start();
            Session session = client.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // A temporary queue exists only for this client connection; it is set as the reply-to
            // so the answer comes back to the consumer.
            TemporaryQueue replies = session.createTemporaryQueue();
            MessageConsumer consumer = session.createConsumer(replies);
            MessageProducer producer = session.createProducer(session.createQueue("test.requests"));
            TextMessage request = session.createTextMessage("hello jms");
            request.setJMSReplyTo(replies);
            // The reply must carry this same correlation id, as asserted after receiving.
            request.setJMSCorrelationID("corr-1");
            producer.send(request);

            // receive returns null after 20 s without a message, which the next assertion reports
            // with its message.
            Message reply = consumer.receive(20000);
            assertNotNull(reply, "no reply within 20 s");
            assertTrue(reply instanceof TextMessage);
            assertEquals("HELLO JMS", ((TextMessage) reply).getText());
            assertEquals("corr-1", reply.getJMSCorrelationID());
        } finally {
            client.close();
            // Unregistering in finally removes the handler even when an assertion fails, so
            // findHandler gives null afterwards.
            provider.unregisterHandler("upper", handler);
        }
        assertNull(provider.findHandler("upper"));
    }

    @Test
    public void textOfRequestWithDeclaredCharsetIsNotRecoded() throws Exception {
        ActiveMQTextMessage message = new ActiveMQTextMessage();
        message.setText("Žluťoučký kůň");
        // The property names a charset, yet getText must return the stored string as it is,
        // without decoding it again with that charset.
        message.setStringProperty("ContentType", "text/xml; charset=ISO-8859-2");
        assertEquals("Žluťoučký kůň", new JmsRequest(message).getText());
    }
}

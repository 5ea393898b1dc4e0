/*
 * Runs the JMS writer step through StepRuntimeDriver against an ActiveMQ broker in the JVM,
 * started and stopped around each test. runtimeConfiguration contributes a JMS connection "local"
 * whose JNDI properties map the names "orders" and "replies" to broker queues. writer() configures
 * a step on that connection whose template puts the id and name columns into the message text. The
 * first test sends two records and reads both messages back with a plain client, checking the
 * text, a property computed by an expression, and the reply-to. The second test names a
 * destination missing from JNDI and expects an aborted run with no output.
 */
package com.garnolor.dqc.jms.writer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.jms.config.JmsContributor;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JMS writer step driven through its runtime against an embedded ActiveMQ broker: one message
 * per record, built from the template, on the queue named by the step's JMS resource.
 */
public class JmsWriterTest {

    /**
     * create=false makes clients connect only to the broker named writertest already started in
     * startBroker.
     */
    private static final String BROKER_URL = "vm://writertest?create=false";

    /**
     * The StepRuntimeDriver gets this folder as its working directory.
     */
    @TempDir
    Path tmp;

    private BrokerService broker;

    @BeforeEach
    public void startBroker() throws Exception {
        broker = new BrokerService();
        broker.setBrokerName("writertest");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        broker.waitUntilStarted();
    }

    @AfterEach
    public void stopBroker() throws Exception {
        broker.stop();
        broker.waitUntilStopped();
    }

    @Test
    public void sendsOneMessagePerRecordAndPassesRecordsOn() throws Exception {
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "id", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        // The format is locked after its columns are added and before records and bindings are
        // made from it.
        fmt.lock();
        JmsWriter writer = writer(fmt, "orders");
        JmsWorkerBase.MessageProperty customer = new JmsWorkerBase.MessageProperty();
        customer.setKey("customer");
        // The property value is an expression evaluated per record; for the name "Ann" it gives
        // "ANN".
        customer.setValue(new ExpressionWrapper("upper(name)"));
        writer.setMessageProperties(new JmsWorkerBase.MessageProperty[] {customer});
        // Called again after the message properties are set, as writer() calls it after its own
        // setters.
        writer.onPropertiesChanged();

        List<IRecord> out;
        try (StepRuntimeDriver driver = new StepRuntimeDriver(runtimeConfiguration(), tmp.toFile())) {
            // Records enter on the endpoint "in", and the records the step passes on are taken
            // from "out".
            out = driver.create(writer).run(Map.of("in", List.of(record(fmt, 1, "Ann"), record(fmt, 2, "Bob")))).get("out");
        }
        // Both records are passed on, not only sent.
        assertEquals(2, out.size());

        Connection client = new ActiveMQConnectionFactory(BROKER_URL).createConnection();
        try {
            client.start();
            Session session = client.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The consumer reads the broker queue test.orders, which is what the JNDI name
            // "orders" is bound to.
            MessageConsumer consumer = session.createConsumer(session.createQueue("test.orders"));
            // receive waits up to 10 s and returns null on timeout, which assertNotNull then
            // reports.
            TextMessage first = (TextMessage) consumer.receive(10000);
            assertNotNull(first);
            // The %id% and %name% placeholders are replaced by the record's values: id 1 and "Ann"
            // give this text.
            assertEquals("<order id=\"1\">Ann</order>", first.getText());
            assertEquals("ANN", first.getStringProperty("customer"));
            // the reply destination of the step goes with every message
            assertEquals("queue://test.replies", first.getJMSReplyTo().toString());
            // The second record's message follows in sending order.
            assertEquals("<order id=\"2\">Bob</order>", ((TextMessage) consumer.receive(10000)).getText());
            // A short wait that returns null shows no third message was sent.
            assertNull(consumer.receive(200));
        } finally {
            client.close();
        }
    }

    @Test
    public void unknownDestinationAbortsRun() throws Exception {
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "id", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.lock();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(runtimeConfiguration(), tmp.toFile())) {
            // the destination is not in the JNDI context: the run is aborted before any record is sent
            List<IRecord> out = driver.create(writer(fmt, "nosuch")).run(Map.of("in", List.of(record(fmt, 1, "Ann")))).get("out");
            // The abort shows on the process context, not as an exception from run.
            assertTrue(driver.getProcessContext().getAbortable().isExiting());
            // Nothing is passed on, because the run ends before any record is handled.
            assertEquals(0, out.size());
        }
    }

    /** A runtime configuration whose JMS connection "local" reaches the embedded broker by JNDI. */
    private static RuntimeConfiguration runtimeConfiguration() {
        // The ActiveMQ JNDI factory binds "orders" and "replies" below to broker queues; any other
        // name, such as "nosuch", is not bound.
        Properties jndi = new Properties();
        jndi.setProperty("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        jndi.setProperty("java.naming.provider.url", BROKER_URL);
        jndi.setProperty("queue.orders", "test.orders");
        jndi.setProperty("queue.replies", "test.replies");
        JmsContributor contributor = new JmsContributor();
        // The connection name "local" is the one writer() sets as the step's JMS resource.
        contributor.setJmsConnections(new JmsConnectionResource[] {
            new JmsConnectionResource("local", "ConnectionFactory", null, null, jndi)});
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration();
        // The base configuration gets the JMS connection only through this contributor.
        rtc.setContributedConfigs(new IRuntimeConfigContributor[] {contributor});
        return rtc;
    }

    /**
     * Both destinations are JNDI names resolved through the "local" connection, not broker queue
     * names.
     */
    private static JmsWriter writer(StandardRecordFormat fmt, String destination) {
        JmsWriter writer = new JmsWriter();
        writer.setId("jms");
        writer.getEndpoints()[0].setRecordFormat(fmt);
        writer.setJmsResource("local");
        writer.setRequestDestination(destination);
        writer.setResponseDestination("replies");
        writer.setMessageEncoding("UTF-8");
        // Each %column% placeholder takes that column's value from the record being sent.
        writer.setInputTemplate("<order id=\"%id%\">%name%</order>");
        writer.onPropertiesChanged();
        return writer;
    }

    private static IRecord record(StandardRecordFormat fmt, int id, String name) {
        IRecord rec = fmt.createNewRecord();
        // A write binding per column name stores the value in the new record.
        fmt.createBinding("id", AccessMode.WRITE).set(rec, id);
        fmt.createBinding("name", AccessMode.WRITE).set(rec, name);
        return rec;
    }
}

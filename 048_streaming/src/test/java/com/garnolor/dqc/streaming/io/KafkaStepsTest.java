/*
 * Runs the Kafka writer and reader steps through StepRuntimeDriver against one broker per class,
 * with the topics "orders" and "commits" created up front. write builds a two-column record
 * format, renders each record through the template "${id}:${name}" and sends one message per
 * record. read consumes with a string format into the column "message" and returns the values.
 * Each test uses its own group (g1, g2, g3), so offsets committed by one test do not shift
 * another's reads.
 */
package com.garnolor.dqc.streaming.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.streaming.KafkaTestBroker;
import com.garnolor.dqc.streaming.io.reader.KafkaReader;
import com.garnolor.dqc.streaming.io.reader.StringInputFormat;
import com.garnolor.dqc.streaming.io.writer.KafkaWriter;
import com.garnolor.dqc.streaming.io.writer.TemplateOutputFormat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.NewTopic;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Kafka writer and reader steps driven through their runtimes against an embedded broker,
 * reached through the Kafka connection "local" of the runtime configuration.
 */
class KafkaStepsTest {

    /**
     * Static so that the BeforeAll method can use it; the per-test folder tmp is a different one.
     */
    @TempDir
    static Path brokerDir;

    private static KafkaTestBroker broker;

    @TempDir
    Path tmp;

    @BeforeAll
    static void startBroker() throws Exception {
        broker = new KafkaTestBroker(brokerDir.toFile());
        try (AdminClient admin = AdminClient.create(Map.of("bootstrap.servers", broker.getBootstrapServers()))) {
            // One partition each, so messages come back in the order they were written, as the
            // expected lists assume.
            admin.createTopics(List.of(new NewTopic("orders", 1, (short) 1), new NewTopic("commits", 1, (short) 1))).all().get();
        }
    }

    @AfterAll
    static void stopBroker() {
        broker.close();
    }

    @Test
    void writerSendsOneMessagePerRecordAndReaderReadsThemBack() throws Exception {
        // Two records give two messages, "1:Ann" and "2:Bob".
        write("orders", order(1, "Ann"), order(2, "Bob"));

        assertEquals(List.of("1:Ann", "2:Bob"), read("orders", "g1", true));
    }

    /**
     * Offsets are committed when the read succeeds, so the group's next read starts after them.
     */
    @Test
    void readerCommitsOffsetsOfItsGroup() throws Exception {
        write("commits", order(1, "Ann"));
        // Group g2 has no committed offset yet, so the connection's "earliest" makes it start at
        // offset 0 although readFromBeginning is false. The read commits, so the second read finds
        // nothing and, after Bob is written, the third read returns only him.
        assertEquals(List.of("1:Ann"), read("commits", "g2", false));
        assertEquals(List.of(), read("commits", "g2", false));

        write("commits", order(2, "Bob"));
        assertEquals(List.of("2:Bob"), read("commits", "g2", false));
    }

    @Test
    void missingTopicFailsWriterAndReader() throws Exception {
        IOException w = assertThrows(IOException.class, () -> write("nosuch", order(1, "Ann")));
        assertEquals("The topic 'nosuch' does not exist.", w.getMessage());
        // Topics are given as a comma list; the existing "orders" does not hide the missing one,
        // which the error names.
        IOException r = assertThrows(IOException.class, () -> read("orders,nosuch", "g3", true));
        assertEquals("The topic 'nosuch' does not exist.", r.getMessage());
    }

    private void write(String topic, Object[]... orders) throws Exception {
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "id", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        // The format is locked before any record or binding is made from it.
        fmt.lock();
        KafkaWriter writer = new KafkaWriter();
        writer.setId("writer");
        // The writer's first endpoint takes this format.
        writer.getEndpoints()[0].setRecordFormat(fmt);
        writer.setServer("local");
        writer.setTopic(topic);
        TemplateOutputFormat template = new TemplateOutputFormat();
        template.setTemplateBeginMark("${");
        template.setTemplateEndMark("}");
        template.setInputTemplate("${id}:${name}");
        writer.setOutputFormat(template);
        // Called once every property is set.
        writer.onPropertiesChanged();

        List<IRecord> records = new ArrayList<>();
        for (Object[] order : orders) {
            IRecord rec = fmt.createNewRecord();
            fmt.createBinding("id", AccessMode.WRITE).set(rec, order[0]);
            fmt.createBinding("name", AccessMode.WRITE).set(rec, order[1]);
            records.add(rec);
        }
        try (StepRuntimeDriver driver = driver()) {
            // The input records go under the key "in", and closing the driver ends the run.
            driver.create(writer).run(Map.of("in", records));
        }
    }

    private List<String> read(String topics, String groupId, boolean fromBeginning) throws Exception {
        KafkaReader reader = new KafkaReader();
        reader.setId("reader");
        reader.setServer("local");
        reader.setTopics(topics);
        reader.setGroupId(groupId);
        reader.setReadFromBeginning(fromBeginning);
        reader.setTimeout(3000);
        StringInputFormat format = new StringInputFormat();
        format.setColumnName("message");
        reader.setInputFormat(format);
        reader.onPropertiesChanged();

        List<String> out = new ArrayList<>();
        try (StepRuntimeDriver driver = driver()) {
            // The step's records come back under the key "out", and each value is read from the
            // column "message".
            for (IRecord rec : driver.create(reader).run(Map.of()).get("out")) {
                out.add((String) StepRuntimeDriver.values(rec.getRecordFormat(), rec).get("message"));
            }
        }
        return out;
    }

    /**
     * A driver whose runtime configuration names the broker as the Kafka connection "local", whose
     * consumers start a new group at the first message.
     */
    private StepRuntimeDriver driver() throws Exception {
        // The connection property applies to every client of this driver. A new group therefore
        // starts at the first message, while step properties can still override it because they
        // are applied after the connection's.
        String runtimeXml = "<runtimeConfig><contributedConfigs>"
                + "<contributor class=\"com.garnolor.dqc.streaming.config.KafkaResourceConfig\"><kafkaConnections>"
                + "<kafkaConnection name=\"local\" connectString=\"" + broker.getBootstrapServers() + "\">"
                + "<properties><property key=\"auto.offset.reset\" value=\"earliest\"/></properties>"
                + "</kafkaConnection></kafkaConnections></contributor></contributedConfigs></runtimeConfig>";
        // Each test gets its own driver folder.
        File folder = tmp.toFile();
        return new StepRuntimeDriver(RuntimeConfigurationHelper.createFrom(
                new ByteArrayInputStream(runtimeXml.getBytes(StandardCharsets.UTF_8)), null), folder);
    }

    /**
     * The values are ordered like the format's columns: id first, then name.
     */
    private static Object[] order(int id, String name) {
        return new Object[] {id, name};
    }
}

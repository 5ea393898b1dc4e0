/*
 * Runs real plans with the Kafka writer and reader steps through the Spark batch driver, against
 * one broker and one local Spark session shared by every test in the class. Each test writes its
 * input files into the class folder, runs plans by name and checks what the run leaves in that
 * folder. run rebuilds the environment for each plan: local file system roots, a runtime
 * configuration naming the connection "local", the configured model, and a SparkPlanModel held in
 * the static PlanModelContext.model, which is disposed after the run.
 */
package com.garnolor.dqc.streaming.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.fs.ClusterEnvironment;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.spark.ISparkPlanDriver;
import com.garnolor.dqc.spark.LocalSparkPlans;
import com.garnolor.dqc.spark.PlanModelContext;
import com.garnolor.dqc.spark.PlanSparkRunBatch;
import com.garnolor.dqc.spark.SparkAbortableContext;
import com.garnolor.dqc.spark.SparkDriverContext;
import com.garnolor.dqc.spark.SparkPlanDriver2;
import com.garnolor.dqc.spark.SparkPlanModel;
import com.garnolor.dqc.spark.launcher.SparkLauncherUtil;
import com.garnolor.dqc.streaming.KafkaTestBroker;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.spark.SparkException;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plans with the Kafka writer and reader run in batch by the Spark plan driver on a local master, as the cluster
 * side does once the launcher's licence check has passed, against an embedded broker reached through the Kafka
 * connection "local" of the runtime configuration.
 */
class KafkaSparkStepsTest {

    /**
     * Static so that the BeforeAll method can use it; the broker log, the input files, the plans
     * and their outputs all live under it.
     */
    @TempDir
    static File dir;

    /**
     * Shared by both tests; the topics are created once in start.
     */
    private static KafkaTestBroker broker;

    private static SparkSession spark;

    @BeforeAll
    static void start() throws Exception {
        broker = new KafkaTestBroker(new File(dir, "broker"));
        try (AdminClient admin = AdminClient.create(Map.of("bootstrap.servers", broker.getBootstrapServers()))) {
            // "sparkorders" has two partitions, so the reader sees messages in no fixed order
            // across them, and the test sorts before comparing. "sparkavro" has one partition.
            admin.createTopics(List.of(new NewTopic("sparkorders", 2, (short) 1), new NewTopic("sparkavro", 1, (short) 1)))
                    .all().get();
        }
        // The session takes the configuration the launcher builds, runs on a local master with two
        // threads and has no web UI.
        spark = SparkSession.builder()
                .config(SparkLauncherUtil.createSparkConf((Properties) null))
                .master("local[2]")
                .appName("KafkaSparkStepsTest")
                .config("spark.ui.enabled", "false")
                .getOrCreate();
    }

    @AfterAll
    static void stop() {
        // Spark stops before the broker, so no job is still reading from it when it goes away.
        spark.stop();
        broker.close();
    }

    @Test
    void writerSendsRecordsAndReaderReadsThemBackOnSpark() throws Exception {
        // Three data rows under a header, with ";" as separator.
        Files.write(new File(dir, "orders.csv").toPath(),
                "id;name\n1;Ann\n2;Bob\n3;Cyril\n".getBytes(StandardCharsets.UTF_8));

        // The expected output holds the three rows of orders.csv, so the read plan relies on the
        // write plan having sent them first.
        run("kafka-write.plan");
        run("kafka-read.plan");

        List<String> read = LocalSparkPlans.output(new File(dir, "sparkorders.csv"));
        // Messages come from two partitions in no fixed order, so the lines are sorted before they
        // are compared.
        read.sort(null);
        assertEquals(List.of("1:Ann", "2:Bob", "3:Cyril"), read);
    }

    /**
     * A message that does not decode as the reader's Avro record fails the Spark job; nothing is written.
     */
    @Test
    void messageNotMatchingAvroSchemaFailsTheRun() throws Exception {
        // A record schema with a single string field "name", which the plain text sent below does
        // not match.
        Files.write(new File(dir, "order.avsc").toPath(),
                "{\"type\":\"record\",\"name\":\"order\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"}]}"
                        .getBytes(StandardCharsets.UTF_8));
        try (KafkaProducer<byte[], byte[]> producer = new KafkaProducer<>(Map.of("bootstrap.servers",
                broker.getBootstrapServers()), new ByteArraySerializer(), new ByteArraySerializer())) {
            // Only a value is sent, with no key, straight into the Avro reader's topic.
            producer.send(new ProducerRecord<>("sparkavro", "1:Ann".getBytes(StandardCharsets.UTF_8))).get();
        }

        SparkException e = assertThrows(SparkException.class, () -> run("kafka-read-avro.plan"));
        // Spark wraps the task failure, so the loop walks down to the innermost cause, which
        // carries the decoder's message.
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        // the first byte of "1:Ann" read as the length of the string
        assertEquals("Malformed data. Length is negative: -25", cause.getMessage());
        // Without the _SUCCESS marker the output folder was never committed.
        assertFalse(new File(dir, "avro.csv/_SUCCESS").exists());
    }

    /** Runs the plan as the Spark launch runtime does in batch mode. */
    private static void run(String plan) throws Exception {
        File file = LocalSparkPlans.plan(KafkaSparkStepsTest.class, plan, dir);
        Configuration conf = new Configuration();
        // Hadoop paths resolve to the local disk rather than to a cluster file system.
        conf.set("fs.defaultFS", "file:///");
        HadoopConfigUtils.setupRoots(conf, new File(dir, "shared").getAbsolutePath(), new File(dir, "local").getAbsolutePath());
        FileSyncContext fsc = FileSyncContext.create(conf, "_sh_");
        // The runtime configuration has one Kafka connection "local" with the broker's address and
        // no extra properties.
        String runtimeXml = "<runtimeConfig><contributedConfigs>"
                + "<contributor class=\"com.garnolor.dqc.streaming.config.KafkaResourceConfig\"><kafkaConnections>"
                + "<kafkaConnection name=\"local\" connectString=\"" + broker.getBootstrapServers() + "\"/>"
                + "</kafkaConnections></contributor></contributedConfigs></runtimeConfig>";
        ClusterEnvironment cenv = ClusterEnvironment.create(conf, fsc, fsc, RuntimeConfigurationHelper.createFrom(
                new ByteArrayInputStream(runtimeXml.getBytes(StandardCharsets.UTF_8)), null),
                new DefaultLaunchSupport(LaunchType.SPARK, true), StdOutLogger.INSTANCE);
        // The plan is configured against the environment's file system, database, adapter,
        // contributed and launch supports, so its Kafka steps find the connection "local".
        IModel model = new PurityConfigurator().configure(file, new DefaultModelContext(cenv.getFileSystem(),
                cenv.getDatabaseSupport(), cenv.getAdapterSupport(), cenv.getContributedSupportRegistry(),
                cenv.getLaunchSupport()));

        DefaultObjectStorageContext osc = new DefaultObjectStorageContext();
        IProcessContextSpi pcSpi = new ProcessContextSpiImpl(osc, StdOutLogger.INSTANCE);
        // The model is stored in the static field and also handed to the driver. The finally block
        // disposes it and the object storage even when the run throws, as it does in the Avro
        // test.
        PlanModelContext.model = new SparkPlanModel(model, pcSpi, new SparkAbortableContext());
        try {
            ISparkPlanDriver driver = SparkPlanDriver2.create(new SparkDriverContext(spark.sparkContext().getConf()),
                    new PlanModelContext(), PlanModelContext.model, false);
            new PlanSparkRunBatch(driver, 1).run(JavaSparkContext.fromSparkContext(spark.sparkContext()), conf);
        } finally {
            PlanModelContext.model.dispose();
            osc.dispose();
        }
    }
}

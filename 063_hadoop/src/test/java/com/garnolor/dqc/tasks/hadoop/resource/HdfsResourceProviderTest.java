package com.garnolor.dqc.tasks.hadoop.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.databricks.standin.DatabricksServer;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;
import com.garnolor.dqc.tasks.hadoop.TasksHadoopStartupClass;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.HadoopConfig;
import com.garnolor.dqc.tasks.hadoop.support.HadoopDistribution;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * {@code hdfs:} paths of the runtime configuration's Hadoop clusters, through the native driver: {@code local} has
 * the local file system as its default file system, {@code dbfs} has DBFS ({@code dbfs:///} served by
 * {@code DbrFileSystem}) of the Databricks stand-in on 127.0.0.1, {@code denied} the same with a token the stand-in
 * refuses.
 */
class HdfsResourceProviderTest {

    @TempDir
    static File dir;

    private static DatabricksServer server;
    private static File dbfs;
    private static RuntimeConfiguration rtc;
    private static IContributedSupportRegistry contributed;
    private static IFileSystem fs;

    @BeforeAll
    static void start() throws Exception {
        dbfs = new File(dir, "dbfs");
        dbfs.mkdirs();
        server = new DatabricksServer(0, dbfs, "tok");
        File conf = new File(dir, "conf");
        site(new File(conf, "local"), "<property><name>fs.defaultFS</name><value>file:///</value></property>");
        dbfsSite(new File(conf, "dbfs"), "tok");
        dbfsSite(new File(conf, "denied"), "other");

        new TasksHadoopStartupClass().pluginStart(null);
        rtc = RuntimeConfigurationHelper.createFrom(new ByteArrayInputStream(
                text("runtime-hadoop.xml").replace("@CONF@", conf.getPath()).getBytes(StandardCharsets.UTF_8)), null);
        contributed = RuntimeConfigurationHelper.createContributedSupportRegistry(rtc);
        fs = ProcessorEngine.createFileSystem(rtc.getFsRoots(), rtc.getPathVariables(), contributed);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static void site(File folder, String properties) throws IOException {
        folder.mkdirs();
        Files.writeString(new File(folder, "core-site.xml").toPath(), "<configuration>" + properties + "</configuration>");
    }

    private static void dbfsSite(File folder, String token) throws IOException {
        site(folder, "<property><name>fs.defaultFS</name><value>dbfs:///</value></property>"
                + "<property><name>fs.dbfs.impl</name><value>com.garnolor.dqc.hadoop.dbricks.DbrFileSystem</value></property>"
                + "<property><name>dbr.url</name><value>" + server.getUrl() + "</value></property>"
                + "<property><name>dbr.authType</name><value>PERSONAL_TOKEN</value></property>"
                + "<property><name>dbr.token</name><value>" + EncryptSupport.getInstance().encrypt(token) + "</value></property>");
    }

    private static String text(String name) throws IOException {
        try (InputStream in = HdfsResourceProviderTest.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Writes a record through the plan's text file writer to the path and reads it back through its text file reader.
     */
    private static void writeAndRead(String path, File stored) throws Exception {
        File plan = new File(dir, "text.plan");
        Files.writeString(plan.toPath(), text("hadoop-text.plan").replace("@FILE@", path));
        IModel model = new PurityConfigurator().configure(plan, new DefaultModelContext(new PlanFileFileSystem(fs, dir),
                new DefaultDatabaseSupport(), new DefaultAdapterSupport(), contributed, new DefaultLaunchSupport()));
        Map<String, IProcessStepConfig> steps = new LinkedHashMap<>();
        for (IStepReference ref : model.getSteps()) {
            steps.put(ref.getStep().getId(), ref.getStep());
        }
        Map<String, Object> anna = new LinkedHashMap<>();
        anna.put("name", "Anna");
        anna.put("age", 31);

        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, dir)) {
            EndPoint in = steps.get("write").getEndpoints()[0];
            driver.create(steps.get("write")).run(Map.of(in.getName(), List.of(StepRuntimeDriver.record(in, anna))));
            assertEquals("name;age\nAnna;31\n", Files.readString(stored.toPath()));

            IProcessStepConfig read = steps.get("read");
            List<Map<String, Object>> out = new ArrayList<>();
            for (IRecord rec : driver.create(read).run(Map.of()).get("out")) {
                out.add(StepRuntimeDriver.values(read.getEndpoints()[0].getRecordFormat(), rec));
            }
            assertEquals(List.of(anna), out);
        }
    }

    @Test
    void planTextStepsWriteAndReadLocalCluster() throws Exception {
        File stored = new File(dir, "local/plan/people.csv");
        writeAndRead("hdfs://local" + stored.getPath(), stored);
        // written by Hadoop's local file system, which keeps a checksum beside the file
        assertTrue(new File(stored.getParentFile(), ".people.csv.crc").isFile());
    }

    @Test
    void planTextStepsWriteAndReadDbfs() throws Exception {
        writeAndRead("hdfs://dbfs/plan/people.csv", new File(dbfs, "plan/people.csv"));
    }

    @Test
    void pathsOfUnknownOrNoClusterAreNotResolved() {
        assertThrows(ResourcePathException.class, () -> fs.getResource(new Path("hdfs://none/plan/people.csv")));
        assertThrows(ResourcePathException.class, () -> fs.getResource(new Path("hdfs:///plan/people.csv")));
    }

    @Test
    void missingDbfsFileIsAbsentButRefusedCallIsAnError() throws Exception {
        IResource missing = fs.getResource(new Path("hdfs://dbfs/plan/none.csv"));
        assertFalse(missing.exists());
        assertFalse(missing.isFile());
        IOException e = assertThrows(IOException.class, () -> fs.getResource(new Path("hdfs://denied/plan/none.csv")).exists());
        assertTrue(e.getMessage().contains("HTTP 401"), e.getMessage());
    }

    @Test
    void unloadableDriverIsReportedAndFailsEveryOperation() {
        HadoopConfig cfg = new HadoopConfig();
        cfg.setName("broken");
        HdfsResourceProvider prov = new HdfsResourceProvider(new HdfsResourceProvider.HdfsResourceConfig(
                new Hadoop(cfg, new HadoopDistribution("Broken", "com.garnolor.dqc.ahd.none.Driver"))));
        List<String> keys = new ArrayList<>();
        prov.validate(new Path("hdfs://broken/x"), null, (severity, key, args) -> keys.add(severity + " " + key));
        assertEquals(List.of("ERROR runtime.error.hadoop.distribution.problem"), keys);

        IOException e = assertThrows(IOException.class, () -> prov.getResource(new Path("hdfs://broken/x")).exists());
        assertTrue(e.getMessage().startsWith("The Hadoop distribution 'Broken' of the resource 'broken' cannot be used: "), e.getMessage());
    }
}

package com.garnolor.dqc.google.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.google.GoogleStartupClass;
import com.garnolor.dqc.google.filesystem.AtaGoogleFileSystem;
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
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * {@code gs://} paths of the runtime configuration's Google connection {@code cloud} (bucket {@code data}), through
 * the native Hadoop driver and the Cloud Storage connector's stand-in keeping the bucket in a local folder
 * ({@code fs.gs.local.root}).
 */
class GoogleResourceProviderTest {

    /** one folder for the class: Hadoop keeps the file system of gs://data once made */
    @TempDir
    static File dir;

    private static RuntimeConfiguration rtc;
    private static IContributedSupportRegistry contributed;
    private static IFileSystem fs;
    private static File bucket;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("fs.gs.local.root", new File(dir, "gcs").getPath());
        bucket = new File(dir, "gcs/data");
        File keyFile = new File(dir, "cloud-key.json");
        Files.writeString(keyFile.toPath(), "{\"type\":\"service_account\",\"project_id\":\"local-project\"}");
        new GoogleStartupClass().pluginStart(null);
        String xml;
        try (InputStream in = GoogleResourceProviderTest.class.getResourceAsStream("runtime-gcs.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@KEYFILE@", keyFile.getPath());
        }
        rtc = RuntimeConfigurationHelper.createFrom(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
        contributed = RuntimeConfigurationHelper.createContributedSupportRegistry(rtc);
        fs = ProcessorEngine.createFileSystem(rtc.getFsRoots(), rtc.getPathVariables(), contributed);
    }

    @AfterAll
    static void stop() {
        System.clearProperty("fs.gs.local.root");
    }

    private static IResource res(String path) throws Exception {
        return fs.getResource(new Path(path));
    }

    @Test
    void listsReadsWritesAndDeletes() throws Exception {
        IResource a = res("gs://cloud/in/a.txt");
        try (OutputStream out = a.getOutputStream()) {
            out.write("alpha".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("alpha", Files.readString(new File(bucket, "in/a.txt").toPath()));
        assertTrue(res("gs://cloud/in/sub").mkdirs());

        IResource in = res("gs://cloud/in");
        assertTrue(in.isDirectory());
        String[] names = Arrays.stream(in.listResources()).map(r -> r.getPath().toString()).sorted().toArray(String[]::new);
        assertArrayEquals(new String[] {"gs://cloud/in/a.txt", "gs://cloud/in/sub"}, names);
        assertTrue(a.isFile());
        assertEquals(5, a.length());
        try (InputStream is = a.getInputStream()) {
            assertEquals("alpha", new String(is.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(a.delete());
        assertFalse(a.exists());
    }

    @Test
    void jobConfigurationOpensTheBucketWithTheKeyWrittenOut() throws Exception {
        Files.createDirectories(bucket.toPath());
        Files.writeString(new File(bucket, "job.txt").toPath(), "job data");
        IHadoopResourceHelper helper = res("gs://cloud/job.txt").adaptTo(IHadoopResourceHelper.class);
        MapConfigStore store = new MapConfigStore();
        helper.updateConfiguration(store);
        assertEquals(AtaGoogleFileSystem.class.getName(), store.getValue("fs.gs.impl"));
        assertFalse(store.getValue("garnolor.keyfile.content").contains("service_account"));

        Configuration conf = new Configuration(false);
        store.getData().forEach(conf::set);
        conf.setBoolean("fs.gs.impl.disable.cache", true);
        try (FileSystem gs = FileSystem.get(URI.create(helper.getHadoopPath()), conf)) {
            try (InputStream is = gs.open(new org.apache.hadoop.fs.Path(helper.getHadoopPath()))) {
                assertEquals("job data", new String(is.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertEquals("/tmp/cloud-key.json", conf.get("fs.gs.auth.service.account.json.keyfile"));
            assertEquals("{\"type\":\"service_account\",\"project_id\":\"local-project\"}",
                    Files.readString(new File("/tmp/cloud-key.json").toPath()));
        } finally {
            new File("/tmp/cloud-key.json").delete();
        }
    }

    @Test
    void planTextStepsWriteAndReadTheBucket() throws Exception {
        File plan = new File(dir, "gcs-text.plan");
        try (InputStream in = getClass().getResourceAsStream("gcs-text.plan")) {
            Files.copy(in, plan.toPath());
        }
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
            assertEquals("name;age\nAnna;31\n", Files.readString(new File(bucket, "plan/people.csv").toPath()));

            IProcessStepConfig read = steps.get("read");
            List<Map<String, Object>> out = new ArrayList<>();
            for (IRecord rec : driver.create(read).run(Map.of()).get("out")) {
                out.add(StepRuntimeDriver.values(read.getEndpoints()[0].getRecordFormat(), rec));
            }
            assertEquals(List.of(anna), out);
        }
    }
}

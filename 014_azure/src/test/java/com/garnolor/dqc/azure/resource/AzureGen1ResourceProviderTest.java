package com.garnolor.dqc.azure.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.azure.AzureStartupClass;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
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
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * {@code https://} paths of the runtime configuration's Data Lake Store (Gen1) connection {@code lake}, through the
 * Data Lake Store SDK against a local store.
 */
class AzureGen1ResourceProviderTest {

    @TempDir
    File dir;

    private LocalDataLakeStore store;
    private RuntimeConfiguration rtc;
    private IContributedSupportRegistry contributed;
    private IFileSystem fs;

    @BeforeEach
    void start() throws Exception {
        store = new LocalDataLakeStore(dir);
        new AzureStartupClass().pluginStart(null);
        String xml;
        try (InputStream in = getClass().getResourceAsStream("runtime-gen1.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@ACCOUNT@", store.getAccountFQDN())
                    .replace("@TOKEN@", store.getTokenEndpoint());
        }
        rtc = RuntimeConfigurationHelper.createFrom(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
        contributed = RuntimeConfigurationHelper.createContributedSupportRegistry(rtc);
        fs = ProcessorEngine.createFileSystem(rtc.getFsRoots(), rtc.getPathVariables(), contributed);
    }

    @AfterEach
    void stop() {
        store.close();
    }

    private IResource res(String path) throws Exception {
        return fs.getResource(new Path(path));
    }

    @Test
    void listsReadsWritesMovesAndDeletes() throws Exception {
        IResource a = res("https://lake/data/a.txt");
        try (OutputStream out = a.getOutputStream()) {
            out.write("alpha".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("alpha", Files.readString(store.file("data/a.txt").toPath()));
        assertTrue(res("https://lake/data/sub").mkdirs());
        assertFalse(res("https://lake/data/sub").mkdirs());

        IResource data = res("https://lake/data");
        assertTrue(data.isDirectory());
        String[] names = Arrays.stream(data.listResources()).map(r -> r.getPath().toString()).sorted().toArray(String[]::new);
        assertArrayEquals(new String[] {"https://lake/data/a.txt", "https://lake/data/sub"}, names);
        assertTrue(a.isFile());
        assertEquals(5, a.length());
        try (InputStream in = a.getInputStream()) {
            assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        IResource moved = res("https://lake/data/sub/b.txt");
        a.move(moved);
        assertFalse(a.exists());
        assertEquals(5, data.getSize());
        assertTrue(moved.delete());
        assertFalse(store.file("data/sub/b.txt").exists());
    }

    @Test
    void missingPathIsNeitherFileNorDirectoryAndFileHasNoChildren() throws Exception {
        IResource missing = res("https://lake/nothing/here.txt");
        assertFalse(missing.exists());
        assertFalse(missing.isFile());
        assertFalse(missing.isDirectory());

        IResource file = res("https://lake/one.txt");
        try (OutputStream out = file.getOutputStream()) {
            out.write('x');
        }
        assertEquals(0, file.listResources().length);
    }

    @Test
    void planTextStepsWriteAndReadTheStore() throws Exception {
        File plan = new File(dir, "gen1-text.plan");
        try (InputStream in = getClass().getResourceAsStream("gen1-text.plan")) {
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
            assertEquals("name;age\nAnna;31\n", Files.readString(store.file("plan/people.csv").toPath()));

            IProcessStepConfig read = steps.get("read");
            List<Map<String, Object>> out = new ArrayList<>();
            for (IRecord rec : driver.create(read).run(Map.of()).get("out")) {
                out.add(StepRuntimeDriver.values(read.getEndpoints()[0].getRecordFormat(), rec));
            }
            assertEquals(List.of(anna), out);
        }
    }
}

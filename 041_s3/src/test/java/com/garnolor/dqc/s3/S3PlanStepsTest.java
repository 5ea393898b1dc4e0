package com.garnolor.dqc.s3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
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
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The text file writer and reader of a plan writing and reading an {@code s3://} path of the runtime
 * configuration's S3 connection, on a local S3-compatible server.
 */
class S3PlanStepsTest {

    @TempDir
    File dir;

    /**
     * Rows are keyed by column name, as StepRuntimeDriver.record expects; the same maps later
     * serve as the expected output, and map equality compares entries, not insertion order.
     */
    private static Map<String, Object> row(String name, int age) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("age", age);
        return row;
    }

    @Test
    void textStepsWriteAndReadS3File() throws Exception {
        try (LocalS3 s3 = new LocalS3()) {
            // The plugin's start hook runs before the contributed support registry is built from
            // the configuration.
            new S3StartupClass().pluginStart(null);
            RuntimeConfiguration rtc = s3.runtimeConfiguration();
            IContributedSupportRegistry contributed = RuntimeConfigurationHelper.createContributedSupportRegistry(rtc);
            // The plan file is placed in dir, the same folder passed as the plan folder to
            // PlanFileFileSystem and to the driver.
            File plan = new File(dir, "s3-text.plan");
            try (InputStream in = S3PlanStepsTest.class.getResourceAsStream("s3-text.plan")) {
                Files.copy(in, plan.toPath());
            }
            DefaultModelContext ctx = new DefaultModelContext(new PlanFileFileSystem(
                    ProcessorEngine.createFileSystem(rtc.getFsRoots(), rtc.getPathVariables(), contributed), dir),
                    new DefaultDatabaseSupport(), new DefaultAdapterSupport(), contributed, new DefaultLaunchSupport());
            IModel model = new PurityConfigurator().configure(plan, ctx);
            // Steps are indexed by id so the test can pick "write" and "read"; if two steps shared
            // an id, the later one would replace the earlier.
            Map<String, IProcessStepConfig> steps = new LinkedHashMap<>();
            for (IStepReference ref : model.getSteps()) {
                steps.put(ref.getStep().getId(), ref.getStep());
            }
            List<Map<String, Object>> people = List.of(row("Anna", 31), row("Bob", 7));

            try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, dir)) {
                IProcessStepConfig write = steps.get("write");
                // The writer's first endpoint is fed as its input, and the records are built in
                // that endpoint's format.
                EndPoint in = write.getEndpoints()[0];
                List<IRecord> recs = new ArrayList<>();
                for (Map<String, Object> row : people) {
                    recs.add(StepRuntimeDriver.record(in, row));
                }
                // run returns only after the step has finished and its queues have been closed, so
                // the blob can be read straight afterwards.
                driver.create(write).run(Map.of(in.getName(), recs));

                // The step wrote key plan/people.csv in the bucket; the expected text has a header
                // line, semicolon delimiters and a newline after every row.
                try (InputStream stored = s3.getBlobStore().getBlob(LocalS3.BUCKET, "plan/people.csv").getPayload().openStream()) {
                    assertEquals("name;age\nAnna;31\nBob;7\n", new String(stored.readAllBytes(), StandardCharsets.UTF_8));
                }

                IProcessStepConfig read = steps.get("read");
                List<Map<String, Object>> out = new ArrayList<>();
                // The reader has no input endpoints, so it gets an empty map; its records come
                // back under the output endpoint name "out" and are read with the format of its
                // first endpoint.
                for (IRecord rec : driver.create(read).run(Map.of()).get("out")) {
                    out.add(StepRuntimeDriver.values(read.getEndpoints()[0].getRecordFormat(), rec));
                }
                // Map equality compares values with equals, so age must come back as the Integers
                // 31 and 7, not as text.
                assertEquals(people, out);
            }
        }
    }
}

/*
 * Runs the plan's Redshift writer and reader steps as Hadoop jobs on the local runner, with the
 * RedshiftDriver JDBC driver and a LocalS3 server. The write test follows one path: it loads the
 * plan, configures the write job, streams three records through the writer instance into the
 * task's S3 output, and lets the step's finish load them into the PEOPLE table. The test then
 * reads that table back over JDBC. The read half configures the read job, pulls rows through
 * RedshiftInputFormat's record reader into the reader instance, and checks that finishing leaves
 * the bucket empty. A second test checks that a reader bound to the H2 data source fails
 * validation.
 */
package com.garnolor.dqc.tasks.hadoop.io.redshift;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.StageRunContext;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.memory.MemoryManagerFactory;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.CounterId;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationContext;
import com.garnolor.dqc.processor.bin.config.DataSourceConfig;
import com.garnolor.dqc.processor.bin.config.DataSourceConfigProperty;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.redshiftdb.standin.RedshiftDriver;
import com.garnolor.dqc.s3.LocalS3;
import com.garnolor.dqc.s3.config.IS3Support;
import com.garnolor.dqc.s3.resource.S3ResourceProvider;
import com.garnolor.dqc.tasks.common.hadoop.IHadoopStepContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;
import com.garnolor.dqc.tasks.hadoop.io.redshift.reader.RedshiftInputFormat;
import com.garnolor.dqc.tasks.hadoop.io.redshift.reader.RedshiftReader;
import com.garnolor.dqc.tasks.hadoop.io.redshift.reader.RedshiftReaderInstance;
import com.garnolor.dqc.tasks.hadoop.io.redshift.writer.RedshiftWriter;
import com.garnolor.dqc.tasks.hadoop.io.redshift.writer.RedshiftWriterInstance;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.TaskAttemptID;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.task.TaskAttemptContextImpl;
import org.jclouds.blobstore.domain.StorageMetadata;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Redshift writer and reader in their distributed (MapReduce) form against the Redshift database stand-in and a
 * local S3-compatible server: the writer's task writes its file to the temporary S3 folder and its finish runs COPY
 * from the manifest; the reader's job configuration runs UNLOAD and its records come through the input format.
 */
class RedshiftStepsTest {

    @TempDir
    File dir;

    private LocalS3 s3;
    /**
     * JUnit makes a new test instance for each test method by default, so every test gets its own
     * JDBC URL and database name. The same URL serves as the "rs" data source and as the direct
     * JDBC connection that checks the copied table.
     */
    private final String url = "jdbc:redshift://" + getClass().getSimpleName() + System.nanoTime() + ":5439/dev";

    /**
     * Each test gets its own LocalS3, created here and closed in stopS3; objects() and job() both
     * reach the server through this field.
     */
    @BeforeEach
    void startS3() throws Exception {
        s3 = new LocalS3();
    }

    @AfterEach
    void stopS3() throws Exception {
        s3.close();
    }

    /**
     * Starts from LocalS3's own runtime configuration, which job() expects to contain an S3 named
     * "store". Adds "rs", which hands the server's endpoint to RedshiftDriver under its
     * S3_ENDPOINT property, and "h2", which the refused-data-source test uses.
     */
    private RuntimeConfiguration runtimeConfiguration() throws Exception {
        RuntimeConfiguration rtc = s3.runtimeConfiguration();
        DataSourceConfigProperty endpoint = new DataSourceConfigProperty();
        endpoint.setName(RedshiftDriver.S3_ENDPOINT);
        endpoint.setValue(s3.getEndpoint());
        DataSourceConfig rs = new DataSourceConfig("rs", RedshiftDriver.class.getName(), url, "admin", "");
        rs.setProperties(new DataSourceConfigProperty[] {endpoint});
        DataSourceConfig h2 = new DataSourceConfig("h2", "org.h2.Driver", "jdbc:h2:mem:redshiftStepsTest", "sa", "");
        // This replaces the data source array as a whole, so the result holds exactly these two
        // entries.
        rtc.setDataSources(new DataSourceConfig[] {rs, h2});
        return rtc;
    }

    /**
     * Copies the classpath plan into the temporary folder because the configurator reads a File,
     * then configures it against file systems and database support built from the same runtime
     * configuration. Steps are keyed by id; the tests look up "write", "read" and "readH2".
     */
    private Map<String, IProcessStepConfig> loadPlan(RuntimeConfiguration rtc) throws Exception {
        File plan = new File(dir, "redshift.plan");
        try (InputStream in = getClass().getResourceAsStream("/plans/redshift/redshift.plan")) {
            Files.write(plan.toPath(), in.readAllBytes());
        }
        IContributedSupportRegistry contributed = RuntimeConfigurationHelper.createContributedSupportRegistry(rtc);
        DefaultModelContext ctx = new DefaultModelContext(new PlanFileFileSystem(
                ProcessorEngine.createFileSystem(rtc.getFsRoots(), rtc.getPathVariables(), contributed), dir),
                RuntimeConfigurationHelper.createDatabaseSupport(rtc), new DefaultAdapterSupport(), contributed,
                new DefaultLaunchSupport());
        IModel model = new PurityConfigurator().configure(plan, ctx);
        Map<String, IProcessStepConfig> steps = new HashMap<>();
        for (IStepReference ref : model.getSteps()) {
            steps.put(ref.getStep().getId(), ref.getStep());
        }
        return steps;
    }

    /**
     * A job on the local runner whose s3a file system reaches the S3 resource, as a cluster's settings for it would;
     * the job's own output (the steps' work files) stays in the test folder.
     */
    private Job job(RuntimeConfiguration rtc, String name) throws Exception {
        Configuration conf = new Configuration();
        conf.set("mapreduce.framework.name", "local");
        // The provider of the S3 named "store" writes its s3a connection settings into the Hadoop
        // configuration.
        new S3ResourceProvider(RuntimeConfigurationHelper.createContributedSupportRegistry(rtc)
                .getSupport(IS3Support.class).getS3ByName("store")).updateConfiguration(new HadoopConfigStore(conf));
        // This is set after the provider's settings, so any default file system the provider wrote
        // is replaced by the local one, and unqualified paths such as the output path stay on
        // disk.
        conf.set("fs.defaultFS", "file:///");
        // Without the Hadoop FileSystem cache, every lookup builds a new s3a instance from this
        // configuration instead of reusing one created for an earlier job or server.
        conf.set("fs.s3a.impl.disable.cache", "true");
        // no clean-up of directory markers (a bulk delete the local server does not answer), no long retries
        conf.set("fs.s3a.directory.marker.retention", "keep");
        conf.set("fs.s3a.retry.limit", "1");
        conf.set("fs.s3a.attempts.maximum", "1");
        Job job = Job.getInstance(conf, name);
        // Each job writes its output to a folder named after the job under the test folder, so the
        // "write" and "read" work files do not mix.
        FileOutputFormat.setOutputPath(job, new Path(new File(dir, name).toURI()));
        return job;
    }

    /** The finish context of a step, on the job's output, as the plan's stage gives it. */
    private static IMRStepFinishContext finishContext(Job job, IProcessStepConfig step) {
        // The StageRunContext over the job's output supplies the work and output streams that the
        // step's finish reads and writes.
        StageRunContext run = new StageRunContext(job);
        DefaultProcessContextImpl pc = new DefaultProcessContextImpl(step.getModel().getModelContext(), new StdOutLogger(false));
        return new IMRStepFinishContext() {
            @Override
            public InputStream getWorkInputStream(String id) throws Exception {
                return run.getWorkInputStream(id);
            }

            @Override
            public OutputStream getOutputStream(String name) throws Exception {
                return run.getOutputStream(name);
            }

            @Override
            public IAlgorithmContext getAlgorithmContext(String stepId) {
                // Each call builds a new algorithm context for the given step id, with a counter
                // group named "finish" and that step's memory manager.
                return new DefaultAlgorithmContext(stepId, pc, new CounterGroup(new CounterId("finish")),
                        MemoryManagerFactory.getInstance().getMemoryManager(stepId), DefaultPerformanceSettings.INSTANCE);
            }
        };
    }

    /**
     * Lists every object name in the LocalS3 bucket recursively, in the order the blob store
     * returns them; the assertions use it to see which files a step left behind.
     */
    private List<String> objects() {
        List<String> out = new ArrayList<>();
        for (StorageMetadata md : s3.getBlobStore().list(LocalS3.BUCKET, org.jclouds.blobstore.options.ListContainerOptions.Builder.recursive())) {
            out.add(md.getName());
        }
        return out;
    }

    /**
     * Builds a map of id and name, used both as writer input and as the expected reader output.
     */
    private static Map<String, Object> row(Object id, String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("name", name);
        return row;
    }

    @Test
    void writerCopiesRecordsThroughS3AndReaderUnloadsThemBack() throws Exception {
        RuntimeConfiguration rtc = runtimeConfiguration();
        Map<String, IProcessStepConfig> steps = loadPlan(rtc);
        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, dir)) {
            // writer: the job set-up runs the before script, the task writes its file to S3, the finish COPYs it
            RedshiftWriter writer = (RedshiftWriter) steps.get("write");
            Job writeJob = job(rtc, "write");
            // The writer's job configuration is done before any task runs, in the same order a
            // real job set-up would use.
            writer.configurator().configure(writeJob, null);
            EndPoint in = writer.getEndpoints()[0];
            List<IRecord> recs = List.of(StepRuntimeDriver.record(in, row(1, "anna")),
                    StepRuntimeDriver.record(in, row(2, "nobody")), StepRuntimeDriver.record(in, row(3, "bob")));
            StepRuntimeDriver.StepRuntime write = driver.create(writer);
            StageRunContext task = new StageRunContext(writeJob);
            ((RedshiftWriterInstance) write.getStep()).setContext(new IHadoopStepContext() {
                @Override
                public OutputStream getNewOutputStream(String folder, String name, String ext, String[] fileName) throws Exception {
                    return task.getNewOutputStream(new Path(folder), name, ext, fileName);
                }

                @Override
                public OutputStream getWorkOutputStream(String id) throws Exception {
                    return task.getWorkOutputStream(id);
                }
            });
            write.run(Map.of("in", recs));
            // After the task, the bucket holds exactly one data file under load/ and nothing else.
            assertEquals(List.of("load/redshift-copy-00000001"), objects());
            // The finish runs with a context on the same job, so it finds the work output the task
            // recorded.
            writer.finish(finishContext(writeJob, writer));

            List<String> table = new ArrayList<>();
            try (Connection c = DriverManager.getConnection(url);
                    ResultSet rs = c.createStatement().executeQuery("select ID, NAME from PEOPLE order by ID")) {
                while (rs.next()) {
                    table.add(rs.getInt(1) + ":" + rs.getString(2));
                }
            }
            // All three written rows are in PEOPLE in id order, including id 2.
            assertEquals(List.of("1:anna", "2:nobody", "3:bob"), table);
            // the copied file and the manifest are gone
            assertEquals(List.of(), objects());

            // reader: the job set-up runs the UNLOAD, the input format reads the unloaded files
            RedshiftReader reader = (RedshiftReader) steps.get("read");
            Job readJob = job(rtc, "read");
            reader.configurator().configure(readJob, null);
            // Configuring the read job also sets RedshiftInputFormat as the job's input format.
            assertEquals(RedshiftInputFormat.class, readJob.getInputFormatClass());
            RedshiftInputFormat format = new RedshiftInputFormat();
            // The unloaded data comes back as one split, which the single record reader below
            // covers.
            List<InputSplit> splits = format.getSplits(readJob);
            assertEquals(1, splits.size());
            TaskAttemptContext attempt = new TaskAttemptContextImpl(readJob.getConfiguration(), new TaskAttemptID());
            RecordReader<LongWritable, RecordWritable> records = format.createRecordReader(splits.get(0), attempt);
            // Under Hadoop's RecordReader contract, initialize must run before the first
            // nextKeyValue, even though the split was already passed to createRecordReader.
            records.initialize(splits.get(0), attempt);

            StepRuntimeDriver.StepRuntime read = driver.create(reader);
            RedshiftReaderInstance instance = (RedshiftReaderInstance) read.getStep();
            // MR mode is set before setInput and run, so the instance takes its rows from the
            // IMRInput below.
            instance.setMRMode();
            instance.setInput(new IMRInput() {
                @Override
                public Object[] getInputRow() throws Exception {
                    // Returns the data array of the next unloaded record, or null once the record
                    // reader is exhausted, which ends the step's input.
                    return records.nextKeyValue() ? records.getCurrentValue().getData() : null;
                }

                @Override
                public void progress() {
                }
            });
            List<Map<String, Object>> out = new ArrayList<>();
            for (IRecord rec : read.run(Map.of()).get("out")) {
                out.add(StepRuntimeDriver.values(reader.getEndpoints()[0].getRecordFormat(), rec));
            }
            // The record reader is closed only after run has drained it through getInputRow.
            records.close();
            // The read step returns only ids 1 and 3, and it gives ids as strings even though
            // integers were written.
            assertEquals(List.of(row("1", "anna"), row("3", "bob")), out);

            // Finishing the reader leaves the bucket empty, so the unloaded files do not stay in
            // S3.
            reader.finish(finishContext(readJob, reader));
            assertEquals(List.of(), objects());
        }
    }

    @Test
    void dataSourceOfAnotherDatabaseIsRefused() throws Exception {
        // In the plan, readH2 is a Redshift reader bound to the "h2" data source, whose driver is
        // org.h2.Driver.
        RedshiftReader reader = (RedshiftReader) loadPlan(runtimeConfiguration()).get("readH2");
        ModelMessages msgs = new ModelMessages();
        reader.validate(new ValidationContext(msgs, reader, null, null, null), new PathContext());
        List<String> keys = new ArrayList<>();
        for (ModelMessage m : msgs.getMessages()) {
            keys.add(m.getPath() + " " + m.getKey());
        }
        // Validation yields exactly one message: the invalidDriver key, on the dataSourceName
        // property.
        assertEquals(List.of("/dataSourceName tasks.redshift.invalidDriver"), keys);
    }
}

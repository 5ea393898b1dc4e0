/*
 * Runs a plan's text reader and writer steps as the input and output ends of a Hadoop job on the
 * local file system. loadPlan turns a plan resource into step configs keyed by step id. The test
 * wraps the "read" and "write" steps and lets each configurator set up the job after its path is
 * set. It then runs a map-only job with the identity mapper. The expected part file shows what
 * passed through: the header and the "#" line are gone, text is quoted and numbers are not.
 */
package com.garnolor.dqc.hadoop.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;
import com.garnolor.dqc.tasks.io.text.read.TextFileReader;
import com.garnolor.dqc.tasks.io.text.write.TextFileWriter;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file reader and writer of a plan, wrapped as MapReduce end points, configure a job that runs
 * on the local job runner and the local file system: the reader's input format parses the file
 * into records, the writer's output format writes them as text.
 */
class FileEndPointsMapReduceTest {

    @TempDir
    File dir;

    @Test
    void readerAndWriterEndPointsRunAsMapReduceJob() throws Exception {
        Files.write(new File(dir, "people.csv").toPath(),
                "name;age\nAnna;31\n# left out\nBob;7\n".getBytes(StandardCharsets.UTF_8));
        Map<String, IProcessStepConfig> steps = loadPlan("copy.plan");

        Configuration conf = new Configuration();
        conf.set("fs.defaultFS", "file:///");
        conf.set("mapreduce.framework.name", "local");
        Job job = Job.getInstance(conf, "copy");
        // The base Mapper passes each key and record on unchanged. With zero reduce tasks the map
        // output goes straight to the writer's output format, so the output holds exactly the
        // parsed input records.
        job.setMapperClass(Mapper.class);
        job.setNumReduceTasks(0);
        FileInputFormat.setInputPaths(job, new Path(new File(dir, "people.csv").toURI()));
        new FileReaderWrap((TextFileReader) steps.get("read")).configurator().configure(job, null);
        FileOutputFormat.setOutputPath(job, new Path(new File(dir, "out.csv").toURI()));
        new FileWriterWrap((TextFileWriter) steps.get("write")).configurator().configure(job, null);
        // Checked after both configurators ran: the job's output pair is LongWritable keys with
        // RecordWritable values.
        assertEquals(LongWritable.class, job.getOutputKeyClass());
        assertEquals(RecordWritable.class, job.getOutputValueClass());

        // waitForCompletion(false) blocks without printing progress and returns true only if the
        // job succeeded.
        assertTrue(job.waitForCompletion(false));
        // The output path is a folder. The single map task writes part-m-00000 into it, here with
        // the .csv suffix that the job's output format gives it.
        File part = new File(new File(dir, "out.csv"), "part-m-00000.csv");
        assertEquals(List.of("\"Anna\";31", "\"Bob\";7"), Files.readAllLines(part.toPath(), StandardCharsets.UTF_8));
    }

    private Map<String, IProcessStepConfig> loadPlan(String name) throws Exception {
        File file = new File(dir, name);
        // The resource is copied into dir so that the plan is read as a file from the folder the
        // PlanFileFileSystem is built over. A missing resource leaves in null and fails on
        // readAllBytes.
        try (InputStream in = getClass().getResourceAsStream("/plans/mr/" + name)) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        DefaultModelContext ctx = new DefaultModelContext(new PlanFileFileSystem(new DefaultFileSystem(), dir),
                new DefaultDatabaseSupport(), new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(),
                new DefaultLaunchSupport());
        IModel model = new PurityConfigurator().configure(file, ctx);
        Map<String, IProcessStepConfig> out = new HashMap<>();
        // Steps are keyed by their id, so a later step with the same id would replace the earlier
        // one in the map.
        for (IStepReference ref : model.getSteps()) {
            out.put(ref.getStep().getId(), ref.getStep());
        }
        return out;
    }
}

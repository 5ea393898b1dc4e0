/*
 * Gives task code named outputs whose settings come from NamedConfig sub-configurations. Each id
 * gets a lazily created RecordWriter from its own OutputFormat, and dispose closes them all.
 * configure installs MultiOutputFormat as the job's format. That format throws away records sent
 * through the normal context and exists only to supply a committer. The committer runs the job's
 * own file commit and then the matching step of every sub-output's committer.
 */
package com.garnolor.dqc.hadoop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.JobStatus;
import org.apache.hadoop.mapreduce.OutputCommitter;
import org.apache.hadoop.mapreduce.OutputFormat;
import org.apache.hadoop.mapreduce.RecordWriter;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.output.FileOutputCommitter;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.util.ReflectionUtils;

public class MultiWriter {
    private final NamedConfig namedConfig;
    /**
     * One writer per id, including IWriter.NULL for ids with no sub-configuration, so each lookup
     * happens only once.
     */
    private final Map<String, IWriter<?>> writerMap = new HashMap<>();
    private final TaskAttemptContext context;

    public MultiWriter(TaskAttemptContext context) {
        this.namedConfig = new NamedConfig(context);
        this.context = context;
    }
    
    /**
     * Creates the writer under a lock and caches it. Later calls for the same id return the same
     * instance until dispose clears the cache.
     */
    public <T> IWriter<T> getRecordWriter(String id) {
        IWriter<?> out = writerMap.get(id);
        if (out == null) {
            synchronized (writerMap) {
                out = writerMap.get(id);
                if (out == null) {
                    TaskAttemptContext tac = namedConfig.getTaskContextById(id);
                    if (tac != null) {
                        out = new WriterImpl(createWriter(tac), tac);
                    } else {
                        // An unknown id is not an error. Its values are silently dropped, and that
                        // choice stays cached.
                        out = IWriter.NULL;
                    }
                    writerMap.put(id, out);
                }
            }
        }
        return (IWriter<T>) out;
    }
    
    private static RecordWriter<?, ?> createWriter(TaskAttemptContext tac) {
        try {
            OutputFormat<?, ?> of = createOutputFormat(tac);
            return of.getRecordWriter(tac);
        } catch (Exception ex) {
            throw new RuntimeException("unable to create sub-output format", ex);
        }
    }
    
    /**
     * Returns null when the class is MultiOutputFormat, which an id inherits from the job when it
     * sets no output format of its own. This keeps the class from wrapping itself.
     */
    private static OutputFormat<?, ?> createOutputFormat(JobContext job) throws ClassNotFoundException {
        Class<? extends OutputFormat<?, ?>> outputFormatClass = (Class<? extends OutputFormat<?, ?>>) job.getOutputFormatClass();
        if (outputFormatClass != null && !MultiOutputFormat.class.equals(outputFormatClass)) {
            return (OutputFormat<?, ?>)ReflectionUtils.newInstance(outputFormatClass, job.getConfiguration());
        } else {
            return null;
        }
    }
    
    /**
     * Closes every cached writer and then empties the cache. After this, getRecordWriter would
     * open new writers.
     */
    public void dispose() throws IOException, InterruptedException {
        for (IWriter<?> w : writerMap.values()) {
            w.close();
        }
        writerMap.clear();
    }
    
    /**
     * Must be called on the job before submission, otherwise the sub-outputs' committers never
     * run.
     */
    public static void configure(Job job) {
        job.setOutputFormatClass(MultiWriter.MultiOutputFormat.class);
    }
    
    /**
     * Output format.
     * 
     * Discards all records, just to be able to call OutputCommiter and conform to API.
     */
    public static class MultiOutputFormat extends OutputFormat<Object, Object> {
        /**
         * A single shared writer that drops everything, because all real output goes through
         * getRecordWriter.
         */
        private static final RecordWriter<Object,Object> WRITER = new RecordWriter<Object, Object>() {

            @Override
            public void write(Object key, Object value) throws IOException, InterruptedException {}

            @Override
            public void close(TaskAttemptContext context) throws IOException, InterruptedException {}
        };

        /**
         * Built on first request and reused for later calls on the same format instance. The
         * method is synchronized so only one committer is built.
         */
        private OutputCommitter committer = null;
        
        /**
         * Performs no output checks, so an existing output directory does not stop submission.
         */
        @Override
        public void checkOutputSpecs(JobContext context) throws IOException, InterruptedException {
        }

        @Override
        public RecordWriter<Object, Object> getRecordWriter(TaskAttemptContext job) throws IOException, InterruptedException {
            return WRITER;
        }

        /**
         * Collects a committer from each id that has its own output format. Each committer keeps
         * the sub-context it was created with, and that context, not the one passed later, is used
         * for every lifecycle call.
         */
        @Override
        public synchronized OutputCommitter getOutputCommitter(TaskAttemptContext context) throws IOException {
            if (committer == null) {
                try {
                    Collection<CommitterEntry> ocs = new ArrayList<>();
                    NamedConfig nc = new NamedConfig(context);
                    for (String id : nc.getAllIds()) {
                        TaskAttemptContext tac = nc.getTaskContextById(id);
                        OutputFormat<?, ?> of = createOutputFormat(tac);
                        if (of != null) {
                            OutputCommitter oc = of.getOutputCommitter(tac);
                            ocs.add(new CommitterEntry(id, oc, tac));
                        }
                    }
                    committer = new MultiOutputCommiter(context, ocs);
                } catch (InterruptedException ex) {
                    throw new RuntimeException("unable to get commiter", ex);
                } catch (ClassNotFoundException ex) {
                    throw new RuntimeException("unable to get commiter", ex);
                }
            }
            return committer;
        }        
    }
        
    private static class WriterImpl<T> implements IWriter<T> {
        private final RecordWriter<?, T> delegate;
        private final TaskAttemptContext tac;

        private WriterImpl(RecordWriter<?, T> delegate, TaskAttemptContext tac) {
            this.delegate = delegate;
            this.tac = tac;
        }

        @Override
        public void write(T value) throws IOException, InterruptedException {
            // Every record reaches the sub-format's writer with a null key; only the value is
            // supplied.
            delegate.write(null, value);
        }

        @Override
        public void close() throws IOException, InterruptedException {
            delegate.close(tac);
        }
    }
    
    /**
     * Holds an id's committer together with the sub-context its lifecycle calls must use.
     */
    private static class CommitterEntry {
        private final String id;
        private final OutputCommitter oc;
        private final TaskAttemptContext tac;

        private CommitterEntry(String id, OutputCommitter oc, TaskAttemptContext tac) {
            this.id = id;
            this.oc = oc;
            this.tac = tac;
        }
        
        private boolean needsTaskCommit() throws IOException {
            return oc.needsTaskCommit(tac);
        }
    }
    
    /**
     * Every step runs the file committer for the job's own output path first, then the same step
     * on each sub-committer in collection order. An exception from one stops the steps that follow
     * it.
     */
    private static class MultiOutputCommiter extends FileOutputCommitter {
        private final Collection<CommitterEntry> ocs;

        private MultiOutputCommiter(TaskAttemptContext context, Collection<CommitterEntry> ocs) throws IOException {
            super(FileOutputFormat.getOutputPath(context), context);
            this.ocs = ocs;
        }
        
        @Override
        public void setupJob(JobContext jobContext) throws IOException {
            super.setupJob(jobContext);
            for (CommitterEntry ce : ocs) {
                // Clearing happens before each sub-committer's setupJob, so a rerun starts from an
                // empty sub-output directory.
                clearOutput(ce);
                ce.oc.setupJob(ce.tac);
            }
        }
        
        /**
         * Recursively deletes the existing output path, but only for sub-outputs whose committer
         * is a FileOutputCommitter; other committers are left untouched.
         */
        private static void clearOutput(CommitterEntry ce) throws IOException {
            if (ce.oc instanceof FileOutputCommitter) {
                Path op = FileOutputFormat.getOutputPath(ce.tac);
                FileSystem fs = op.getFileSystem(ce.tac.getConfiguration());
                if (fs.exists(op)) {
                    fs.delete(op, true);
                }
            }
        }

        @Override
        public void commitJob(JobContext jobContext) throws IOException {
            super.commitJob(jobContext);
            for (CommitterEntry ce : ocs) {
                ce.oc.commitJob(ce.tac);
            }
        }

        @Override
        public void abortJob(JobContext jobContext, JobStatus.State state) throws IOException {
            super.abortJob(jobContext, state);
            for (CommitterEntry ce : ocs) {
                ce.oc.abortJob(ce.tac, state);
            }
        }

        @Override
        public void setupTask(TaskAttemptContext taskContext) throws IOException {
            super.setupTask(taskContext);
            for (CommitterEntry ce : ocs) {
                ce.oc.setupTask(ce.tac);
            }
        }

        /**
         * Returns true if the job's own committer or any single sub-committer has task output to
         * commit.
         */
        @Override
        public boolean needsTaskCommit(TaskAttemptContext taskContext) throws IOException {
            if (super.needsTaskCommit(taskContext)) {
                return true;
            }
            
            for (CommitterEntry ce : ocs) {
                if (ce.needsTaskCommit()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void commitTask(TaskAttemptContext taskContext) throws IOException {
            // Sub-committers are consulted one by one, so only those with pending task output get
            // commitTask.
            super.commitTask(taskContext);
            for (CommitterEntry ce : ocs) {
                if (ce.needsTaskCommit()) {
                    ce.oc.commitTask(ce.tac);
                }
            }
        }

        @Override
        public void abortTask(TaskAttemptContext taskContext) throws IOException {
            // Uses the same test as commitTask, so abortTask is called only on sub-committers that
            // report pending task output.
            super.abortTask(taskContext);
            for (CommitterEntry ce : ocs) {
                if (ce.needsTaskCommit()) {
                    ce.oc.abortTask(ce.tac);
                }
            }
        }
        
        
    }    
}

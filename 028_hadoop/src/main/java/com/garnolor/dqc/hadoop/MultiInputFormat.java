/*
 * Lets one job read several differently configured inputs, each described by a named
 * sub-configuration in NamedConfig. On the client, getSplits asks each id's own InputFormat for
 * its splits and wraps every split in an IndexedSplit tagged with that id. Hadoop serializes these
 * splits to the tasks with write and readFields. On the task side, createRecordReader rebuilds the
 * id's sub-configuration and creates that input's reader under a task context carrying it.
 * RecordReaderWrap then unwraps the IndexedSplit, so the real reader only ever sees its own split
 * and settings.
 */
package com.garnolor.dqc.hadoop;

import com.garnolor.dqc.hadoop.data.ValueSerializer;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.conf.Configurable;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.serializer.Deserializer;
import org.apache.hadoop.io.serializer.SerializationFactory;
import org.apache.hadoop.io.serializer.Serializer;
import org.apache.hadoop.mapreduce.InputFormat;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.task.TaskAttemptContextImpl;
import org.apache.hadoop.util.ReflectionUtils;

/**
 * Enables multiple inputs to a single mapper.
 * Each named input (see {@link NamedConfig}) is read by its own underlying InputFormat;
 * its splits are tagged with the input id.
 */
public class MultiInputFormat extends InputFormat {
    /**
     * Hadoop creates the input format by reflection, so a public no-argument constructor is
     * required.
     */
    public MultiInputFormat() {
    }

    @Override
    public List<InputSplit> getSplits(JobContext context) throws IOException, InterruptedException {
        // Any failure from a sub-format, checked or not, is rethrown unchecked, so the job fails
        // while computing splits.
        try {
            return createSplits(context);
        } catch (Exception ex) {
            throw new RuntimeException("unable to prepare input splits", ex);
        }
    }

    @Override
    public RecordReader<?, ?> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
        // Only splits produced by getSplits reach here; any other split type fails this cast with
        // ClassCastException.
        IndexedSplit isplit = (IndexedSplit)split;
        try {
            return isplit.createRecordReader(context);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException("unable to create reader", ex);
        }
    }
    
    /**
     * Example: ids "a" and "b" whose formats yield 2 and 3 splits give 5 IndexedSplits, two tagged
     * "a" and three tagged "b". Order follows the ids from getAllIds, then each format's own split
     * order.
     */
    private List<InputSplit> createSplits(JobContext context) throws Exception {
        NamedConfig nc = new NamedConfig(context);
        Configuration conf = context.getConfiguration();
        List<InputSplit> out = new ArrayList<>();
        for (String id : nc.getAllIds()) {
            JobContext ctx = nc.getJobContextById(id);
            InputFormat<?, ?> inputFormat = createInputFormat(ctx);
            // A null format means the id sets no input format of its own and inherits
            // MultiInputFormat from the job's copied configuration. Such an id contributes no
            // splits instead of recursing into this class.
            if (inputFormat != null) {
                for (InputSplit split : inputFormat.getSplits(ctx)) {
                    // The job configuration travels with the split because write needs it to look
                    // up a serializer for the wrapped split.
                    out.add(new IndexedSplit(id, split, conf));
                }
            }
        }
        return out;
        
    }
    
    /**
     * Returns null when the context names no format class or names MultiInputFormat itself, which
     * keeps this class from instantiating itself. Otherwise it builds the format with the
     * context's configuration, so Configurable formats receive it.
     */
    private static InputFormat<?, ?> createInputFormat(JobContext job) throws ClassNotFoundException {
        Class<? extends InputFormat<?, ?>> inputFormatClass = (Class<? extends InputFormat<?, ?>>) job.getInputFormatClass();
        if (inputFormatClass != null && !MultiInputFormat.class.equals(inputFormatClass)) {
            return (InputFormat<?, ?>)ReflectionUtils.newInstance(inputFormatClass, job.getConfiguration());
        } else {
            return null;
        }
    }
    
    /**
     * Pairs a split from a sub-format with the id of its input. Length and locations come from the
     * wrapped split, so scheduling treats it exactly like the original. getInputId exposes the
     * tag.
     */
    public static class IndexedSplit extends InputSplit implements Configurable, Writable {
        private String inputId;
        private InputSplit split;
        private Configuration conf;
        
        /**
         * Used when Hadoop recreates the split by reflection just before readFields fills in every
         * field.
         */
        private IndexedSplit() {
        }

        private IndexedSplit(String inputId, InputSplit split, Configuration conf) {
            this.inputId = inputId;
            this.split = split;
            this.conf = conf;
        }
        
        /**
         * Runs in the task. It rebuilds NamedConfig from the task's configuration, looks up the
         * sub-configuration for inputId, and creates the same InputFormat class that produced the
         * split.
         */
        private RecordReader<?, ?> createRecordReader(TaskAttemptContext context) throws IOException, InterruptedException,
                                                                ClassNotFoundException {
            NamedConfig nc = new NamedConfig(context);
            JobContext jc = nc.getJobContextById(inputId);
            // The sub-context keeps the real task attempt id but swaps in the input's own
            // configuration, so the reader honours per-input settings.
            TaskAttemptContextImpl tac = new TaskAttemptContextImpl(jc.getConfiguration(), context.getTaskAttemptID());
            InputFormat<?, ?> inputFormat = createInputFormat(tac);
            return new RecordReaderWrap(inputFormat.createRecordReader(split, tac), tac);
            
        }
        
        public String getInputId() {
            return inputId;
        }

        @Override
        public long getLength() throws IOException, InterruptedException {
            return split.getLength();
        }

        @Override
        public String[] getLocations() throws IOException, InterruptedException {
            return split.getLocations();
        }
        
        @Override
        public Configuration getConf() {
            return conf;
        }

        @Override
        public void setConf(Configuration conf) {
            this.conf = conf;
        }

        /**
         * Wire layout: input id, the wrapped split's class name, then the split itself through
         * Hadoop's serialization for that class. readFields consumes the fields in the same order.
         */
        @Override
        public void write(DataOutput out) throws IOException {
            ValueSerializer.writeString(inputId, out, false);
            ValueSerializer.writeString(split.getClass().getName(), out, false);
            SerializationFactory factory = new SerializationFactory(conf);
            Serializer serializer = factory.getSerializer(split.getClass());
            // The stream handed in must actually be a DataOutputStream, or this cast throws
            // ClassCastException.
            serializer.open((DataOutputStream) out);
            serializer.serialize(split);
        }

        /**
         * conf must already be set, as ReflectionUtils.newInstance does for Configurable classes,
         * because the class lookup and deserializer both depend on it. An unknown class name fails
         * with IllegalStateException.
         */
        @Override
        public void readFields(DataInput in) throws IOException {
            inputId = ValueSerializer.readString(in);
            String className = ValueSerializer.readString(in);
            Class<? extends InputSplit> inputSplitClass = (Class<? extends InputSplit>) conf.getClassByNameOrNull(className);
            if (inputSplitClass == null) {
                throw new IllegalStateException("split class not found: " + className);
            }
            // A fresh instance is created first and then handed to the deserializer, which may
            // fill it in place or return a different object. The result is reassigned either way.
            split = ReflectionUtils.newInstance(inputSplitClass, conf);
            SerializationFactory factory = new SerializationFactory(conf);
            Deserializer deserializer = factory.getDeserializer(inputSplitClass);
            deserializer.open((DataInputStream) in);
            split = (InputSplit)deserializer.deserialize(split);
        }

        @Override
        public String toString() {
            return inputId + ":" + split.toString();
        }
       }
    
    /**
     * Forwards every call to the sub-format's reader. Only initialize differs, so the delegate
     * receives its own split and configuration.
     */
    private static class RecordReaderWrap extends RecordReader<Object, Object> {
        private final RecordReader<?, ?> delegate;
        private final TaskAttemptContext tac;

        private RecordReaderWrap(RecordReader<?, ?> delegate, TaskAttemptContext tac) {
            this.delegate = delegate;
            this.tac = tac;
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }

        @Override
        public boolean equals(Object obj) {
            return delegate.equals(obj);
        }

        @Override
        public Object getCurrentKey() throws IOException, InterruptedException {
            return delegate.getCurrentKey();
        }

        @Override
        public Object getCurrentValue() throws IOException, InterruptedException {
            return delegate.getCurrentValue();
        }

        @Override
        public float getProgress() throws IOException, InterruptedException {
            return delegate.getProgress();
        }

        @Override
        public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
            // Ignores the framework's split and context: it unwraps the IndexedSplit and passes
            // the sub-context built in createRecordReader.
            delegate.initialize(((IndexedSplit) split).split, tac);
        }

        @Override
        public boolean nextKeyValue() throws IOException, InterruptedException {
            return delegate.nextKeyValue();
        }

        @Override
        public int hashCode() {
            return delegate.hashCode();
        }
                        
        @Override
        public String toString() {
            return delegate.toString();
        }
    }
}

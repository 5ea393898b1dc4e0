/*
 * Input step that reads Avro container files and sends each record to a set of configured data
 * streams. The configuration holds a file name, an array of AvroReaderStream entries and data
 * format parameters. Endpoints and expression compilers are derived from those streams. At run
 * time AvroReaderRuntime gets records in one of two ways: it reads the file directly, or it takes
 * rows from a MapReduce input. In both cases it wraps each record and hands it to every stream
 * runtime in order, and a ConversionException aborts execution. For MapReduce,
 * AvroReaderInputFormat delegates to Avro's key input format and puts each datum into slot 0 of a
 * one-element row, which is the slot runMR reads.
 */
package com.garnolor.dqc.tasks.hadoop.io.avro.reader;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.hadoop.plan.IMRFileEndPointStep;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.MRInputRuntimeBase;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.hadoop.io.avro.ConversionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.avro.file.DataFileStream;
import org.apache.avro.generic.GenericContainer;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.io.DatumReader;
import org.apache.avro.mapred.AvroKey;
import org.apache.avro.mapreduce.AvroKeyInputFormat;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapreduce.InputFormat;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;

/**
 * Reads AVRO files from HDFS (or local file system).
 */
@Algorithm(largeIcon = "icons/AvroReader.large.png", smallIcon = "icons/AvroReader.small.png", category = @AlgorithmCategory("category.input"))
public class AvroReader extends ComplexStepConfigBase implements IMRFileEndPointStep {
    /**
     * Matches a first path token such as "dataStreams[2]" and captures the index 2. find() is
     * used, so text around the bracket form still matches.
     */
    public static final Pattern PATH_PATTERN = Pattern.compile("dataStreams\\[(\\d+)\\]");

    private String fileName;
    /**
     * Starts as an empty array so that the loops over streams work before any streams are set.
     */
    private AvroReaderStream[] dataStreams = new AvroReaderStream[0];

    /**
     * Final and created with default reading parameters. The getter returns this same instance, so
     * edits happen in place, and the runtime keeps a reference to it rather than a copy.
     */
    private final DataFormatParameters dataFormatParameters = DataFormatParameters.createDefaultReadingDFP();

    /**
     * Cache returned by getEndpoints. It is rebuilt only in onPropertiesChanged and stays empty
     * until that method first runs.
     */
    private EndPoint[] endpoints = new EndPoint[0];

    public AvroReader() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return new AvroReaderRuntime(this, context.getProcessContext(), epm);
    }

    @Override
    public IQueueInputEndpoint findInQueue(EndPoint ep, EndPointMapping[] epm, boolean required) {
        return super.findInQueue(ep, epm, required);
    }

    @Override
    public void onPropertiesChanged() {
        // Runs the collection with a null context and path, so each stream also receives a null
        // path. Array order follows HashMap iteration, not stream order.
        Map<String, EndPoint> endpoints = collectEndpoints(null, null);
        this.endpoints = endpoints.values().toArray(new EndPoint[endpoints.size()]);
    }

    private Map<String, EndPoint> collectEndpoints(IValidationContext ctx, PathContext path) {
        Map<String, EndPoint> endpoints = new HashMap<String, EndPoint>();
        for (int i = 0; i < dataStreams.length; i++) {
            // The per-stream path is extended with "dataStreams" and the stream index only when
            // validation supplies a path.
            dataStreams[i].collectEndpoints(this, endpoints, ctx, path == null ? null : path.addProperty("dataStreams").addIndex(i));
        }
        return endpoints;
    }

    @Override
    public EndPoint[] getEndpoints() {
        return endpoints;
    }

    @Override
    public IExpressionCompiler getCompilerFor(String path) {
        // Example: "dataStreams[1]/a/b" consumes "dataStreams[1]" to pick stream 1, and the stream
        // then sees only "a" and "b" through the same tokenizer. No match, an index past the
        // array, or a false return from collectDotSources all fall back to the superclass
        // compiler.
        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            Matcher m = PATH_PATTERN.matcher(token);
            int index = 0;
            if (m.find()) {
                index = Integer.valueOf(m.group(1));
                if (index < dataStreams.length) {
                    AvroReaderStream stream = dataStreams[index];
                    List<IDotSource> dotSources = new ArrayList<IDotSource>();
                    // The tokenizer has already consumed the first token, so the stream resolves
                    // only the rest of the path.
                    if (stream.collectDotSources(tokenizer, dotSources)) {
                        return new ExpressionCompiler(new DotSourceProvider(dotSources.toArray(new IDotSource[dotSources.size()])));
                    }
                }
            }
        }
        return super.getCompilerFor(path);
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        // Validation reuses endpoint collection with a real context, so streams can report
        // messages. The resulting map is discarded and the endpoints cache is left unchanged.
        collectEndpoints(ctx, new PathContext());
    }

    @Invisible
    @Override
    public boolean input() {
        return true;
    }

    @Override
    public IMREndPointStep.IMRConfigurator configurator() {
        return new IMREndPointStep.IMRConfigurator() {
            @Override
            public void configure(Job job, String param) throws Exception {
                // Only the input format is set here; the param argument is not used.
                job.setInputFormatClass(AvroReaderInputFormat.class);
            }
        };
    }

    @Override
    public String fileName() {
        return getFileName();
    }

    @Required
    @FileName(existing = true, write = false, softErrors = true, canBeFolder = true, sharedInput = true)
    @DisplayPriority(priority = 10)
    @PropertyCategory("propertyCategory.general")
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Required
    @DisplayPriority(priority = 20)
    @PropertyCategory("propertyCategory.general")
    @Expanded
    public AvroReaderStream[] getDataStreams() {
        return dataStreams;
    }

    public void setDataStreams(AvroReaderStream[] streams) {
        dataStreams = streams;
    }

    @Required
    @DisplayPriority(priority = 30)
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    public static class AvroReaderInputFormat extends InputFormat<LongWritable, RecordWritable> {

        /**
         * Splits and the underlying record readers come from Avro's key input format; this class
         * only adapts their key and value types.
         */
        private final AvroKeyInputFormat<GenericContainer> akif = new AvroKeyInputFormat<GenericContainer>();

        @Override
        public List<InputSplit> getSplits(JobContext context) throws IOException, InterruptedException {
            return akif.getSplits(context);
        }

        @Override
        public RecordReader<LongWritable, RecordWritable> createRecordReader(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
            // The framework initializes the wrapper, and the wrapper forwards that call to the
            // Avro reader.
            return new AvroReaderRecordReader(akif.createRecordReader(split, context));
        }
    }

    private static class AvroReaderRecordReader extends RecordReader<LongWritable, RecordWritable> {

        private final RecordReader<AvroKey<GenericContainer>, NullWritable> avroReader;

        /**
         * The key stays 0 for every record and is never advanced.
         */
        private final LongWritable key = new LongWritable(0);
        private final Object[] reuseData = new Object[1];        
        /**
         * The value wraps reuseData, so getCurrentValue returns the same RecordWritable each time
         * with only slot 0 replaced. A caller must use a row before asking for the next one.
         */
        private final RecordWritable reuseValue = new RecordWritable(reuseData);

        private AvroReaderRecordReader(RecordReader<AvroKey<GenericContainer>, NullWritable> avroReader) {
            this.avroReader = avroReader;
        }

        @Override
        public void initialize(InputSplit split, TaskAttemptContext context) throws IOException, InterruptedException {
            avroReader.initialize(split, context);
        }

        @Override
        public boolean nextKeyValue() throws IOException, InterruptedException {
            return avroReader.nextKeyValue();
        }

        @Override
        public LongWritable getCurrentKey() throws IOException, InterruptedException {
            return key;
        }

        @Override
        public RecordWritable getCurrentValue() throws IOException, InterruptedException {
            AvroKey<GenericContainer> key = avroReader.getCurrentKey();
            // The datum is stored by reference, not copied.
            reuseData[0] = key.datum();
            return reuseValue;
        }

        @Override
        public void close() throws IOException {
            avroReader.close();
        }


        @Override
        public float getProgress() throws IOException, InterruptedException {
            return avroReader.getProgress();
        }

        @Override
        public String toString() {
            return avroReader.toString();
        }
    }

    public static class AvroReaderRuntime extends MRInputRuntimeBase {

        private final IProcessContext pc;
        private final IRuntimeErrorProcessingSupport errorProcessingSupport;
        private final DataFormatParameters dfp;
        private final String fileName;

        private final AvroReaderStream.AvroReaderStreamRuntime[] dataStreams;

        public AvroReaderRuntime(AvroReader cfg, IProcessContext pc, EndPointMapping[] epm)
                throws PathException {

            this.pc = pc;

            errorProcessingSupport = pc.getErrorProcessingSupport();

            // One runtime per configured stream, in the same order as the configuration array, so
            // process visits them in that order.
            dataStreams = new AvroReaderStream.AvroReaderStreamRuntime[cfg.dataStreams.length];
            for (int i = 0; i < dataStreams.length; i++) {
                dataStreams[i] = cfg.dataStreams[i].createRuntime(cfg, pc, epm);
            }
            dfp = cfg.dataFormatParameters;
            fileName = cfg.fileName;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void runStandard() throws Exception {
            DataFileStream<GenericContainer> data = null;
            try {
                // Standalone mode reads the whole file through the process file system. Closing
                // the DataFileStream in the finally block also closes this input stream.
                InputStream stream = pc.getFileSystem().getResource(new Path(fileName)).getInputStream();

                DatumReader<GenericContainer> reader = new GenericDatumReader<GenericContainer>();
                data = new DataFileStream<GenericContainer>(stream, reader);

                // Passing the previous record to next lets the reader reuse it, so successive
                // iterations may see the same object with new contents.
                GenericContainer o = null;
                while (data.hasNext()) {
                    o = data.next(o);
                    // Each record is wrapped with its own schema, taken from the container itself.
                    process(WrapperFactory.wrap(null, o, o.getSchema(), null));
                }

            } finally {
                if (data != null) {
                    data.close();
                }
            }
        }

        @Override
        protected void runMR(IMRInput input) throws Exception {
            // A null input means nothing is processed.
            if (input != null) {
                Object[] row;
                while ((row = input.getInputRow()) != null) {
                    // Slot 0 holds the datum placed there by AvroReaderRecordReader.
                    GenericContainer o = (GenericContainer) row[0];
                    process(WrapperFactory.wrap(null, o, o.getSchema(), null));
                }
            }
        }

        @Override
        protected void finish() throws Exception {
            // Each stream runtime is closed once all input has been processed.
            for (AvroReaderStream.AvroReaderStreamRuntime s : dataStreams) {
                s.close();
            }
        }

        private void process(IWrapper wrapper) throws InterruptedException {
            try {
                for (AvroReaderStream.AvroReaderStreamRuntime s : dataStreams) {
                    // Every stream receives the same wrapper, an empty parent-record array and the
                    // shared format parameters. A ConversionException from one stream skips the
                    // remaining streams for that record.
                    s.process(wrapper, new IRecord[0], dfp);
                }
            } catch (ConversionException e) {
                // The source and target type names are passed as message arguments for the
                // conversion error key. InterruptedException is not caught here and propagates to
                // the caller.
                errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "hadoop.io.avro.conversionException", (String) null,
                        new Object[] {e.getSourceType().toString(), e.getTargetType().toString()}
                );
            }
        }

    }
}

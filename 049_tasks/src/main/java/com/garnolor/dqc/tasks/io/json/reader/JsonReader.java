/*
 * Configures and runs a JSON input step. It holds the file name and encoding itself and hands
 * stream configuration, endpoints and validation to an AbstractJsonReader. At run time, its inner
 * Runtime opens the configured file, or takes a given stream, and drives an
 * AbstractJsonReaderRuntime through process, postProcess and closeOutputs. getCompilerFor builds
 * an expression compiler from the dot sources of one data stream when an editor path points inside
 * that stream.
 */
package com.garnolor.dqc.tasks.io.json.reader;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderInstance;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderStep;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.json.stream.JsonStreamConfig;
import com.garnolor.dqc.tasks.io.json.stream.RootJsonStreamConfig;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JSON reader. Supports reading from JSON lines format and data specified
 * as part of usual object tree definition. (Any unexpected tokens are skipped).
 *
 */
@Algorithm(
        largeIcon = "icons/JsonReader.large.png",
        smallIcon = "icons/JsonReader.small.png",
        category = @AlgorithmCategory("category.input")
)
public class JsonReader extends ComplexStepConfigBase implements IValidatedConfigElement, IMRStreamReaderStep {
    /**
     * Matches a path segment such as "dataStreams[3]", capturing the index digits. find() is used,
     * so the segment may also contain other text around the match.
     */
    public static final Pattern DATA_STREAMS_PATH_PATTERN = Pattern.compile("dataStreams\\[(\\d+)\\]");
    private String fileName;
    private String encoding;

    private final AbstractJsonReader reader;

    public JsonReader() {
        super("Fohjof0Joqvu");
        reader = new AbstractJsonReader();
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return new Runtime(context.getProcessContext(), epm);
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        reader.onPropertiesChanged(this);
    }

    /**
     * Example: for "dataStreams[1]/x/y", the first segment gives index 1. If a second stream
     * exists, it is handed the rest of the tokenizer ("x", "y") to collect dot sources. A compiler
     * over those sources is returned only when the stream reports success. A missing index, an
     * index out of range or an unmatched path falls back to the base class.
     */
    @Override
    public IExpressionCompiler getCompilerFor(String path) {
        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            Matcher m = DATA_STREAMS_PATH_PATTERN.matcher(token);
            int index = 0;
            if (m.find()) {
                index = Integer.valueOf(m.group(1));
                if (index < reader.getDataStreams().length) {
                    JsonStreamConfig stream = reader.getDataStreams()[index];
                    List<IDotSource> dotSources = new ArrayList<>();
                    // The tokenizer has already consumed the dataStreams segment, so the stream
                    // only sees the segments below it.
                    if (stream.collectDotSources(tokenizer, dotSources)) {
                        return new ExpressionCompiler(new DotSourceProvider(dotSources.toArray(new IDotSource[dotSources.size()])));
                    }
                }
            }
        }
        return super.getCompilerFor(path);
    }

    @Override
    public EndPoint[] getEndpoints() {
        return reader.getEndpoints(this);
    }

    @Override
    public String sourcePath() {
        return fileName;
    }

    @Override
    public void validate(final IValidationContext ctx, final PathContext path) {
        // Collects endpoints only for their reports; the result is ignored.
        reader.collectEndpoints(this, ctx, path);
    }

    /**
     * Runtime is an inner class, so run and runStream read the outer fileName and encoding when
     * they execute, not when the Runtime is created.
     */
    public class Runtime extends ComplexStepBase implements IMRStreamReaderInstance {

        private final IProcessContext pc;
        private final AbstractJsonReaderRuntime reader;

        public Runtime(final IProcessContext pc, final EndPointMapping[] epm) throws PathException {
            this.pc = pc;
            // Stream runtimes are built here from the reader's current configuration.
            this.reader = new AbstractJsonReaderRuntime(JsonReader.this.reader, pc, epm);
        }

        @Override
        public void run() throws Exception {
            // The file name is resolved through the process's file system, not opened directly
            // from local disk.
            runStream(pc.getFileSystem().getResource(new Path(fileName)).getInputStream());
        }

        @Override
        public void runStream(final InputStream is) throws Exception {
            final JsonFactory factory = new JsonFactory();
            // The encoding must name a charset the JVM supports, or InputStreamReader throws
            // before any parsing.
            final JsonParser parser = factory.createParser(new InputStreamReader(is, encoding));

            // An empty parent array means records from this file have no parent record.
            final IRecord[] parent = new IRecord[0];
            // Passing false makes a parse error get reported, not thrown, so post-processing and
            // closing still run on whatever was read before the error.
            reader.process(parser, parent, false);
            parser.close();

            // Post-processing and flushing come after the parser is closed. Outputs are closed
            // last, once every record has been flushed.
            reader.postProcess(parent);
            reader.closeOutputs();
        }
    }

    /**
     * Gets the name of the file to be read.
     *
     * @return Name of the file to be read
     */
    @FileName(existing = true, softErrors = true, extension = "json", sharedInput = true)
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @Required
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Get the encoding used in the input file.
     *
     * @return Encoding used in the input file
     */
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable", caseInsensitive = true)
    @DisplayPriority(priority = 20)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @Required
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Required
    @DisplayPriority(priority = 50)
    @Expanded
    public RootJsonStreamConfig[] getDataStreams() {
        return reader.getDataStreams();
    }

    /**
     * A null array is stored as the empty stream array by the delegate.
     */
    public void setDataStreams(RootJsonStreamConfig[] dataStreams) {
        reader.setDataStreams(dataStreams);
    }


    @DisplayPriority(priority = 13)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @Expanded
    public DataFormatParameters getDataFormatParameters() {
        // Returns the shared parameter instance that the runtime passes to each stream for every
        // token.
        return reader.getDataFormatParameters();
    }
}

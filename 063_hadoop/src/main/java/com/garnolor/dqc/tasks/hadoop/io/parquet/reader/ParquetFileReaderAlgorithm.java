/*
 * Configures a Parquet input step from a file name and an array of stream configurations, and
 * builds the runtime that reads it. createComplexStep returns a partitioned or a single-file
 * runtime instance, depending on how the file name looks. Endpoints, expression compilers and
 * validation are all worked out by asking each ParquetStreamConfig in turn. When the step runs
 * under MapReduce, the configurator installs ParquetReaderInputFormat on the job, and finish
 * silences the Parquet logging afterwards. Validation first reports duplicate endpoint names
 * across all streams, then checks the file name.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.hadoop.plan.IMRFileEndPointStep;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinisher;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.mapreduce.Job;

/**
 * Reads parquet files and creates output data streams
 *
 */
@Algorithm(smallIcon = "icons/ParquetFileReader.small.png", largeIcon = "icons/ParquetFileReader.large.png", category = @AlgorithmCategory("category.input"))
@DisplayName("label.ParquetFileReader")
public class ParquetFileReaderAlgorithm extends ComplexStepConfigBase implements IValidatedConfigElement, IMRFileEndPointStep, IMRStepFinisher {

    /**
     * Matches a path segment such as "dataStreams[3]" and captures the digits as group 1. Because
     * getCompilerFor uses find(), a segment with extra text around this pattern still matches.
     */
    public static final Pattern DATA_STREAMS_PATH_PATTERN = Pattern.compile("dataStreams\\[(\\d+)\\]");

    /**
     * input file name or partitioned file name template
     */
    private String fileName;
    /**
     * outgoing data streams
     */
    private ParquetStreamConfig[] dataStreams = ParquetStreamConfig.NO_STREAMS;

    public ParquetFileReaderAlgorithm() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // FilenameTemplate.seemsAsPartitioned decides which runtime is built. validatePath uses
        // the same check to skip the single-file checks for partitioned names.
        if (FilenameTemplate.seemsAsPartitioned(fileName)) {
            return new PartitionedParquetFileReaderInstance(this, context, epm);
        } else {
            return new ParquetFileReaderInstance(this, context, epm);
        }
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();

        // Runs after the base class has handled the change, and passes this algorithm to every
        // stream config in array order.
        for (int i = 0; i < dataStreams.length; i++) {
            dataStreams[i].onPropertiesChanged(this);
        }

    }

    @Override
    public EndPoint[] getEndpoints() {
        // Endpoints are collected into a map keyed by string, so the result has one endpoint per
        // key. The array order follows HashMap iteration, not stream order.
        Map<String, EndPoint> endpoints = new HashMap<>();

        for (ParquetStreamConfig parquetStreamConfig : dataStreams) {
            parquetStreamConfig.collectEndpoints(this, endpoints);
        }

        return endpoints.values().toArray(new EndPoint[endpoints.size()]);
    }

    @Override
    public IExpressionCompiler getCompilerFor(String path) {
        // Splits the path on "/". The first segment selects a stream, and the rest of the
        // tokenizer is handed to that stream to resolve. For example, "dataStreams[1]/a/b" gives
        // index 1, and stream 1 receives the tokens "a" and "b".
        StringTokenizer tokenizer = new StringTokenizer(path, "/");

        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            Matcher m = DATA_STREAMS_PATH_PATTERN.matcher(token);

            int index = 0;
            if (m.find()) {
                index = Integer.valueOf(m.group(1));

                // Only an upper bound is needed here, because the pattern captures digits only and
                // so cannot yield a negative index. An index outside the array falls through to
                // super.getCompilerFor, as do a non-matching segment and a stream that returns
                // false.
                if (index < dataStreams.length) {
                    List<IDotSource> dotSources = new ArrayList<IDotSource>();

                    if (dataStreams[index].collectDotSources(tokenizer, dotSources)) {
                        return new ExpressionCompiler(new DotSourceProvider(dotSources.toArray(new IDotSource[dotSources.size()])));
                    }
                }
            }
        }

        return super.getCompilerFor(path);
    }

    @Override
    public IMREndPointStep.IMRConfigurator configurator() {
        // The configurator sets only the input format class; the param argument is not used.
        return new IMREndPointStep.IMRConfigurator() {

            @Override
            public void configure(Job job, String param) throws Exception {
                job.setInputFormatClass(ParquetReaderInputFormat.class);
            }
        };
    }

    @Override
    public boolean input() {
        return true;
    }

    @Override
    public String fileName() {
        return getFileName();
    }

    @Override
    public void finish(IMRStepFinishContext sfc) throws Exception {
        // Calls the same static silenceLog that ParquetFileReaderInstance.runStandard uses once
        // its reader is created.
        ParquetFileReaderInstance.silenceLog();
    }


    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Both checks always run, so duplicate-name errors and file errors can be reported
        // together.
        validateEndpoits(ctx, path);

        validatePath(ctx, path);
    }

    private void validatePath(IValidationContext ctx, PathContext path) {
        String fileName = getFileName();
        PathContext fnPath = path.addProperty("fileName");

        // A null name returns early, because the Required annotation on getFileName reports a
        // missing value.
        if (fileName == null) {
            //already validated - Required annotation
            return;
        }

        // The existence and unsupported-resource messages use SOFT_ERROR when the validate context
        // asks for soft errors. Resource-path and I/O failures below are always reported as ERROR.
        Severity severity = ctx.getValidateContext().reportSoftErrors() ? Severity.SOFT_ERROR : Severity.ERROR;

        try {
            // Partitioned templates do not name a single resource, so they get no existence or
            // format check.
            if (!FilenameTemplate.seemsAsPartitioned(fileName)) {
                IResource file = ctx.getValidateContext().getModelContext().getFileSystem().getResource(new Path(fileName));

                // For a local resource, the name must point to a file. Only then is its content
                // checked by ParquetFileHandler.validateFileFormat.
                if (file.adaptTo(ILocalResource.class) != null) {
                    if (!file.isFile()) {
                        ctx.addMessage(severity, "validator.file_must_exist", new Object[]{fileName}, fnPath);
                    } else {
                        IHadoopFileHandler handler = new ParquetFileHandler();

                        handler.validateFileFormat(fileName, ctx, fnPath);
                    }
                } else {
                    // A non-local resource is reported only under LaunchType.LOCAL, and only when
                    // it adapts neither to ILocalResource nor to IHadoopResourceHelper.
                    LaunchType launchType = ctx.getValidateContext().getModelContext().getLaunchSupport().getLaunchType();

                    if (launchType == LaunchType.LOCAL && file.adaptTo(ILocalResource.class) == null && file.adaptTo(IHadoopResourceHelper.class) == null) {
                        ctx.addMessage(severity, "hadoop.io.parquet.unsupportedResource", new Object[]{fileName}, fnPath);
                    }
                }

            }
        } catch (ResourcePathException e) {
            ctx.addMessage(Severity.ERROR, "hadoop.io.parquet.invalidResource", new Object[]{fileName, e.getMessage()}, fnPath);
        } catch (IOException e) {
            ctx.addMessage(Severity.ERROR, "hadoop.io.parquet.invalidResource", new Object[]{fileName, e.getMessage()}, fnPath);
        }
    }

    private void validateEndpoits(IValidationContext ctx, PathContext path) {
        // Maps each endpoint name to every PathContext where it occurs; each stream is given the
        // path "dataStreams[i]". A name that occurs more than once gets an error on the "name"
        // property at each occurrence. For example, two streams both declaring "out" produce two
        // errors.
        MultiHashMap<String, PathContext> allNames = new MultiHashMap<>();

        for (int i = 0; i < dataStreams.length; i++) {
            dataStreams[i].getAllEndpointNames(allNames, new PathContext().addProperty("dataStreams").addIndex(i));
        }

        for (String key : allNames.keySet()) {
            if (allNames.get(key).size() > 1) {
                for (PathContext pathContext : allNames.get(key)) {
                    ctx.addMessage(Severity.ERROR, "hadoop.io.parquet.duplicateEndpointName", new Object[]{key}, pathContext.addProperty("name"));
                }
            }
        }

    }

    /**
     * The file name is required. It may name a folder, expects the "parquet" extension, and its
     * existence problems are reported as soft errors.
     */
    @Required
    @FileName(existing = false, extension = "parquet", softErrors = true, canBeFolder = true, sharedInput = true)
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getFileName() {
        return fileName;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The field starts as ParquetStreamConfig.NO_STREAMS, so the loops over it run zero times
     * until a setter supplies streams.
     */
    @Required
    @DisplayPriority(priority = 50)
    @Expanded
    public ParquetStreamConfig[] getDataStreams() {
        return dataStreams;
    }

    public void setDataStreams(ParquetStreamConfig[] dataStreams) {
        this.dataStreams = dataStreams;
    }

}

/*
 * Applies a serialized linear regression model to a stream of records. The constructor loads the
 * model and the feature list it was trained with, keeps only the configured features the model
 * knows, and fails if one it needs is not configured. It then builds a record pipeline, with this
 * object as its final step, so each record arrives in consume as a feature vector paired with its
 * source record. run drains the input into the pipeline, then finishes the pipeline, flushes the
 * batcher and closes the output. consume drops vectors with null features, then predicts and
 * copies the input columns. It writes the prediction and, optionally, the vector text, and submits
 * the record.
 */
package com.garnolor.dqc.tasks.ai.supervised.regression;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.garnolor.ai.commons.steps.ColumnCopier;
import com.garnolor.ai.regression.LinearRegressionModel;
import com.garnolor.ai.regression.serialization.LinearRegressionModelSerializer;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.ai.transformations.pipeline.PipelineStep;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.ai.common.ColumnsHelper;
import com.garnolor.dqc.tasks.ai.common.data.OutputConversionStrategy;
import com.garnolor.dqc.tasks.ai.supervised.PipelineDataTransformerEnricher;
import com.garnolor.dqc.tasks.ai.supervised.columns.ClassifyingFeatureConfig;
import com.garnolor.dqc.tasks.ai.supervised.data.ValueParserCreator;
import com.garnolor.dqc.tasks.ai.supervised.pipeline.ClassifyingPipelineCreator;
import com.garnolor.dqc.tasks.ai.supervised.pipeline.RecordPipeline;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Linear regression classifier executable implementation.
 */
public class LinearRegressionClassifierInstance extends ComplexStepBase implements PipelineStep<Map.Entry<Vector<Number, Object>, IRecord>> {

    /** Input end point. */
    private final IQueueOutputEndpoint inEp;
    /** Output end point. */
    private final IQueueInputEndpoint outEp;

    /** Batcher which wraps output end point. */
    private final QueueBatcher outBatcher;

    /** Write column binding into regression column. */
    private final Binding regressionBinding;
    /** Conversion strategy of regression column. */
    private final OutputConversionStrategy regressionConversion;
    /** Write column binding for vector representation column. */
    private final Binding vectorBinding;
    /** Copy all source columns to output. */
    private final ColumnCopier columnCopier;

    /** Record pipeline parsing records to vectors. */
    private final RecordPipeline recordPipeline;
    /** Used already trained model. */
    private final LinearRegressionModel model;

    /**
     * Log an error.
     */
    private final ILogger logger;

    /**
     * Constructor.
     *
     * @param in input end point
     * @param out output end point
     * @param config step configuration
     * @param context algorithm context
     * @throws IOException when model file cannot be read
     * @throws ResourcePathException when model file path does not exist
     */
    public LinearRegressionClassifierInstance(final IQueueOutputEndpoint in, final IQueueInputEndpoint out, final LinearRegressionClassifierConfig config,
            final IAlgorithmContext context) throws IOException, ResourcePathException {
        inEp = in;
        outEp = out;
        // Records are buffered and sent in batches of 25. The last, usually smaller, batch goes
        // out only when run calls flush.
        outBatcher = new QueueBatcher(out, 25);

        var sourceFormat = config.getSourceEndpoint().getRecordFormat();
        var targetFormat = config.getTargetEndpoint().getRecordFormat();

        // The regression column is bound for writing in the target format, which is a locked copy
        // of the source format.
        regressionBinding = StepCreationHelper.createBinding(targetFormat, config.getOutRegressionColumn(), AccessMode.WRITE, null);
        // The conversion is chosen from the target column, so the model's numeric prediction is
        // turned into a value that fits that column.
        regressionConversion = ColumnsHelper.createOutputConversionStrategy(targetFormat, config.getOutRegressionColumn());
        vectorBinding = StepCreationHelper.createStringWrBinding(config.getTargetEndpoint(), config.getOutVectorColumn());
        // Builds the per-record copy that carries every source column into the output record
        // before the results are written.
        columnCopier = new ColumnCopier(sourceFormat, targetFormat);

        var modelFile = context.getProcessContext().getFileSystem().getResource(new Path(config.getModelFile()));
        var inputStream = modelFile.getInputStream();
        // The deserialized wrapper holds both the model and the features used in training. Both
        // are needed below.
        var modelWrapper = LinearRegressionModelSerializer.deserialize(inputStream);
        inputStream.close();

        // Runs before the pipeline is built, so a missing feature aborts step creation with
        // IllegalArgumentException. The returned list contains only features the model knows.
        var featureConfigs = validateFeatures(modelWrapper.getFeatures(), config.getFeatureConfigs(), context.getLogger());
        // Uses the feature definitions read from the model file, not the configured ones.
        PipelineDataTransformerEnricher.enrichForFeatures(modelWrapper.getFeatures(), context);

        var parserCreator = new ValueParserCreator(context.getProcessContext());
        // Passing this object makes consume the receiver of every transformed entry. The model's
        // features are passed so vectors are built against the definitions used in training.
        var pipelineCreator = new ClassifyingPipelineCreator(parserCreator, this, modelWrapper.getFeatures());
        recordPipeline = pipelineCreator.createClassifyingPipeline(featureConfigs);
        model = modelWrapper.getModel();
        logger = context.getLogger();
    }

    @Override
    public void run() throws Exception {
        IRecord[] data;

        // getBatch returns null once the input is exhausted. Each record in a batch goes through
        // the pipeline, which may call consume.
        while ((data = inEp.getBatch()) != null) {
            for (var record : data) {
                recordPipeline.process(record);
            }
        }

        // finish comes before flush, so any entries the pipeline still emits reach consume and get
        // submitted before the final batch is sent.
        recordPipeline.finish();
        outBatcher.flush();

        // Closing the output after the flush marks the end of this step's records for the
        // downstream step.
        outEp.close();
    }

    @Override
    public void consume(final Map.Entry<Vector<Number, Object>, IRecord> transformed) throws PipelineException {
        var vector = transformed.getKey();
        // A vector with any null feature produces no output record at all, so the output can hold
        // fewer records than the input.
        if (!validateVector(vector)) {
            return;
        }

        var result = model.predict(vector);

        // Starts the output record from a copy of the source record's columns. The results are
        // then written into this copy.
        var resultRecord = columnCopier.copyColumns(transformed.getValue());

        // The vector column is optional. With no binding the vector text is not written.
        if (vectorBinding != null) {
            vectorBinding.set(resultRecord, vector.toString());
        }
        // For example, a prediction of 3.7 is converted by the strategy built for the target
        // column before it is written.
        var regression = regressionConversion.convert(result);
        regressionBinding.set(resultRecord, regression);

        try {
            // submitRecord may block and be interrupted. The InterruptedException is wrapped
            // because consume may only throw PipelineException.
            outBatcher.submitRecord(resultRecord);
        } catch (InterruptedException e) {
            throw new PipelineException(e);
        }
    }

    /**
     * Nothing to do here, because run flushes the batcher and closes the output itself.
     */
    @Override
    public void finish() {
    }

    /**
     * Checks the configured features against the model's. Example: if the model was trained on {a,
     * b} and {a, b, c} is configured, nothing is missing, c is skipped with a warning, and [a, b]
     * is returned. If only {a} is configured, b is missing and an exception is thrown.
     */
    private List<ClassifyingFeatureConfig> validateFeatures(final List<Feature> parsedFeatures, final ClassifyingFeatureConfig[] definedFeatureConfigs,
            final ILogger logger) {

        var trainingFeatureNames = parsedFeatures.stream().map(Feature::getName).collect(Collectors.toSet());
        var definedFeatureNames = Arrays.stream(definedFeatureConfigs).map(ClassifyingFeatureConfig::getFeatureName).collect(Collectors.toSet());

        // we need to have values for all features
        var notDefined = new HashSet<>(trainingFeatureNames);
        // Both name collections are sets, so duplicate configured names count once here.
        notDefined.removeAll(definedFeatureNames);

        if (!notDefined.isEmpty()) {
            throw new IllegalArgumentException(MessageFormat.format("Missing features used in training: {0}.", notDefined));
        }

        // we can ignore features not seen in training
        List<ClassifyingFeatureConfig> validConfigs = new ArrayList<>();
        // The kept configs stay in configured order. Only names present in training are kept.
        for (var config : definedFeatureConfigs) {
            if (trainingFeatureNames.contains(config.getFeatureName())) {
                validConfigs.add(config);
            } else {
                logger.warn(MessageFormat.format("Skipping feature not seen in training: {0}.", config.getFeatureName()));
            }
        }
        return validConfigs;
    }

    /**
     * Check that there are no nulls in the input vector.
     *
     * @param vector input vector
     * @return true if the input vectors contains only non-null values
     */
    private boolean validateVector(final Vector<Number, Object> vector) {
        // Only the features are checked. A vector being scored needs no target.
        for (var feature : vector.getFeatures()) {
            if (feature == null) {
                logger.warn(MessageFormat.format("Skipping invalid vector {0} for classification: some features are null.", vector));
                return false;
            }
        }
        return true;
    }
}

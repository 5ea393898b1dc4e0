/*
 * Classifies records with a logistic regression model that was serialized to a file. The
 * constructor loads the model, checks the configured features against the features stored with it,
 * and builds a RecordPipeline. That pipeline turns each record into a feature vector and hands it,
 * paired with the source record, to consume. run drains the input queue through the pipeline, then
 * finishes the pipeline, flushes the batcher and closes the output queue in that order, so
 * buffered records reach the queue before it closes. consume classifies the vector, copies the
 * input columns into a new record, fills the output columns and submits the record.
 */
package com.garnolor.dqc.tasks.ai.supervised.classification;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.garnolor.ai.algorithms.commons.data.vectorization.ListToStringCreator;
import com.garnolor.ai.classification.LogisticRegressionModel;
import com.garnolor.ai.classification.LogisticRegressionOutput;
import com.garnolor.ai.classification.LogisticRegressionTranslatingModel;
import com.garnolor.ai.classification.serialization.LogisticRegressionModelSerializer;
import com.garnolor.ai.commons.steps.ColumnCopier;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.ai.transformations.pipeline.PipelineStep;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.IResource;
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
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Passed as "this" to ClassifyingPipelineCreator, so the pipeline's transformed entries come back
 * through consume; the pipeline's own finish hook here does nothing.
 */
public class LogisticRegressionClassifierInstance extends ComplexStepBase implements PipelineStep<Map.Entry<Vector<Number, Object>, IRecord>> {

    private final IQueueOutputEndpoint inEp;
    private final IQueueInputEndpoint outEp;
    private final QueueBatcher outBatcher;
    private final Binding classificationBinding;
    private final OutputConversionStrategy classificationConversion;
    private final Binding probabilityBinding;
    private final OutputConversionStrategy probabilityConversion;
    private final Binding vectorBinding;
    private final ColumnCopier columnCopier;
    private final RecordPipeline recordPipeline;
    private final LogisticRegressionModel<Object> model;
    private final ILogger logger;

    public LogisticRegressionClassifierInstance(IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp,
                                                LogisticRegressionClassifierConfig config, IAlgorithmContext context)
                                                throws IOException, ResourcePathException {
        this.inEp = inEp;
        this.outEp = outEp;
        // Output records are buffered by the batcher, and run must call flush before closing the
        // queue or the last partial batch would be lost.
        this.outBatcher = new QueueBatcher(outEp, 25);

        IRecordFormat sourceFormat = config.getSourceEndpoint().getRecordFormat();
        IRecordFormat targetFormat = config.getTargetEndpoint().getRecordFormat();

        // create classification binding with conversion strategy
        this.classificationBinding = StepCreationHelper.createBinding(targetFormat, config.getOutClassificationColumn(), AccessMode.WRITE, null);
        // The conversion strategy is derived from the target column's type in the target format,
        // so the model's Object classification is converted to that type before the binding writes
        // it.
        this.classificationConversion = ColumnsHelper.createOutputConversionStrategy(targetFormat, config.getOutClassificationColumn());

        // create probability binding with conversion strategy
        this.probabilityBinding = StepCreationHelper.createBinding(targetFormat, config.getOutProbabilityColumn(), AccessMode.WRITE, null);
        this.probabilityConversion = ColumnsHelper.createOutputConversionStrategy(targetFormat, config.getOutProbabilityColumn());

        // The vector column is written as a string through a string write binding; consume skips
        // it when the binding is null.
        this.vectorBinding = StepCreationHelper.createStringWrBinding(config.getTargetEndpoint(), config.getOutVectorColumn());
        // Each output record starts as a copy of the input record's columns from the source
        // format, mapped onto the target format.
        this.columnCopier = new ColumnCopier(sourceFormat, targetFormat);

        // The model path is resolved through the process context's file system rather than opened
        // directly.
        IResource modelFile = context.getProcessContext().getFileSystem().getResource(new Path(config.getModelFile()));

        final InputStream inputStream = modelFile.getInputStream();
        final LogisticRegressionModelSerializer.LogisticRegressionModelWrapper<Integer, Object> modelWrapper = LogisticRegressionModelSerializer.deserialize(inputStream);
        // The stream is closed as soon as deserialization returns; the wrapper then holds the
        // model, its feature list and its dictionary.
        inputStream.close();

        // Runs before the pipeline is built, so a model that needs an unconfigured feature makes
        // construction throw and the step never starts.
        final List<ClassifyingFeatureConfig> featureConfigs = validateFeatures(modelWrapper.getFeatures(), config.getFeatureConfigs(), context.getLogger());

        // Enrichment and the pipeline use the features stored with the model, not the configured
        // ones, so vectors are built the same way as during training.
        PipelineDataTransformerEnricher.enrichForFeatures(modelWrapper.getFeatures(), context);
        final ValueParserCreator parserCreator = new ValueParserCreator(context.getProcessContext());
        final ClassifyingPipelineCreator pipelineCreator = new ClassifyingPipelineCreator(parserCreator, this, modelWrapper.getFeatures());
        this.recordPipeline = pipelineCreator.createClassifyingPipeline(featureConfigs);
        // The raw model is wrapped with the dictionary saved alongside it, giving the Object-typed
        // model used in consume instead of the Integer-typed one the trainer worked with.
        this.model = new LogisticRegressionTranslatingModel<>(modelWrapper.getModel(), modelWrapper.getDictionary());
        this.logger = context.getLogger();
    }

    /**
     * Example: the model was trained on {a, b} and the config defines [a, b, c]; nothing is
     * missing, [a, b] is returned in config order and c is logged as skipped. If the config
     * defines only [a], then {b} is missing and an IllegalArgumentException is thrown. Duplicate
     * names collapse in the set but each matching config is kept in the list.
     */
    private List<ClassifyingFeatureConfig> validateFeatures(List<Feature> parsedFeatures, ClassifyingFeatureConfig[] definedFeatureConfigs, ILogger logger) {
        // all features from training must be defined
        final Set<String> trainingFeatureNames = parsedFeatures.stream().map(Feature::getName).collect(Collectors.toSet());
        final Set<String> definedFeatureNames = Arrays.stream(definedFeatureConfigs).map(ClassifyingFeatureConfig::getFeatureName).collect(Collectors.toSet());
        final Set<String> notDefined = new HashSet<>(trainingFeatureNames);
        notDefined.removeAll(definedFeatureNames);

        if (!notDefined.isEmpty()) {
            throw new IllegalArgumentException(MessageFormat.format("Missing features used in training: {0}.", notDefined));
        }

        // remove all features that were not used for training
        final List<ClassifyingFeatureConfig> validConfigs = new ArrayList<>();
        for (ClassifyingFeatureConfig config : definedFeatureConfigs) {
            if (trainingFeatureNames.contains(config.getFeatureName())) {
                validConfigs.add(config);
            } else {
                logger.warn(MessageFormat.format("Skipping feature not seen in training: {0}.", config.getFeatureName()));
            }
        }

        return validConfigs;
    }

    public void run() throws Exception {
        IRecord[] data;

        while ((data = inEp.getBatch()) != null) {
            for (IRecord record : data) {
                recordPipeline.process(record);
            }
        }

        // Finishing the pipeline after the last batch lets it push any remaining entries into
        // consume before the batcher is flushed and the output queue is closed.
        recordPipeline.finish();
        outBatcher.flush();
        outEp.close();
    }

    @Override
    public void finish() {}

    /**
     * Every entry produces exactly one output record. A vector with a null feature is not
     * classified; it gets a null classification and a probability of 0.0 instead of being dropped.
     */
    @Override
    public void consume(Map.Entry<Vector<Number, Object>, IRecord> transformed) throws PipelineStep.PipelineException {
        final Vector<Number, Object> vector = transformed.getKey();

        final LogisticRegressionOutput<Object> result;
        if (validateVector(vector)) {
            result = model.classifyWithProbability(vector);
        } else {
            result = new LogisticRegressionOutput<>(null, 0.0);
        }

        // The new record is built from the original input record carried with the vector, so the
        // input columns pass through unchanged.
        final IRecord resultRecord = columnCopier.copyColumns(transformed.getValue());

        if (vectorBinding != null) {
            // Features are rendered as BigDecimal values joined into one string.
            vectorBinding.set(resultRecord, ListToStringCreator.createStringFromList(vector.getFeatures(), BigDecimal.class));
        }

        // The classification is always converted and written, while the probability is written
        // only when a probability binding exists.
        final Object classification = classificationConversion.convert(result.getClassification());
        classificationBinding.set(resultRecord, classification);
        if (probabilityBinding != null) {
            final Object probability = probabilityConversion.convert(result.getProbability());
            probabilityBinding.set(resultRecord, probability);
        }

        // InterruptedException from a blocking submit is wrapped in PipelineException, the checked
        // exception consume is allowed to throw.
        try {
            outBatcher.submitRecord(resultRecord);
        } catch (InterruptedException e) {
            throw new PipelineStep.PipelineException(e);
        }
    }

    /**
     * Returns false at the first null feature after logging the whole vector; a vector with no
     * features passes.
     */
    private boolean validateVector(Vector<Number, Object> vector) {
        for (Number feature : vector.getFeatures()) {
            if (feature == null) {
                logger.warn(MessageFormat.format("Skipping invalid vector {0} for classification: some features are null.", vector));
                return false;
            }
        }

        return true;
    }

}

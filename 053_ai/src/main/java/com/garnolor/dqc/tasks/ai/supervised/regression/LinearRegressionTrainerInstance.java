/*
 * Trains a linear regression model from a stream of records and writes it, with its feature
 * definitions, to a file. The constructor builds a training pipeline from the configured features
 * and target column and gets a trainer from the factory. The output endpoint is optional, and
 * every output-side field stays null without it. run feeds all input through the pipeline into
 * consume. There, valid vectors get their target converted to Double and are added to the trainer,
 * and each record is also passed to the output when one exists. After the input ends, the output
 * is flushed and closed, then the model is built and serialized, unless the trainer reports it
 * cannot create one.
 */
package com.garnolor.dqc.tasks.ai.supervised.regression;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.garnolor.ai.algorithms.commons.number.NumberConversionStrategies;
import com.garnolor.ai.algorithms.commons.number.NumberConversionStrategy;
import com.garnolor.ai.commons.steps.ColumnCopier;
import com.garnolor.ai.regression.LinearRegressionModel;
import com.garnolor.ai.regression.LinearRegressionTrainer;
import com.garnolor.ai.regression.serialization.LinearRegressionModelSerializer;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.ai.transformations.pipeline.PipelineStep;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.ai.supervised.PipelineDataTransformerEnricher;
import com.garnolor.dqc.tasks.ai.supervised.data.ValueParserCreator;
import com.garnolor.dqc.tasks.ai.supervised.pipeline.RecordPipeline;
import com.garnolor.dqc.tasks.ai.supervised.pipeline.TrainingPipelineCreator;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Linear regression trainer executable implementation.
 */
public class LinearRegressionTrainerInstance extends ComplexStepBase implements PipelineStep<Map.Entry<Vector<Number, Object>, IRecord>> {

    /** Input end point. */
    private final IQueueOutputEndpoint inEp;

    /** Process context. */
    private IProcessContext processContext;
    /** Output end point. */
    private IQueueInputEndpoint outEp;

    /** Batcher which wraps output end point. */
    private QueueBatcher outBatcher;

    /** Write column binding for vector representation column. */
    private Binding vectorBinding;
    /** Copy all source columns to output. */
    private ColumnCopier columnCopier;

    /** Record pipeline parsing records to vectors. */
    private final RecordPipeline recordPipeline;
    /** Trainer of the model. */
    private final LinearRegressionTrainer modelTrainer;

    /** File to store the model. */
    private final Path modelFile;
    /** List of features. */
    private final List<Feature> features;

    /** Conversion strategy of training target to double. */
    private final NumberConversionStrategy<Double> conversionStrategy = new NumberConversionStrategies.DoubleConversionStrategy();

    /**
     * Log an error.
     */
    private final ILogger logger;

    /**
     * Constructor.
     *
     * @param in input end point.
     * @param out output end point.
     * @param config component configuration.
     * @param context algorithm context.
     */
    public LinearRegressionTrainerInstance(final IQueueOutputEndpoint in, final IQueueInputEndpoint out, final LinearRegressionTrainerStepConfig config,
            final IAlgorithmContext context) {
        // Kept so run can resolve the model file through the process file system after training.
        this.processContext = context.getProcessContext();
        this.inEp = in;

        // Without an output endpoint, outEp, outBatcher, vectorBinding and columnCopier stay null.
        // Both run and consume check outEp before using them.
        if (out != null) {
            this.outEp = out;
            this.outBatcher = new QueueBatcher(out, 25);

            this.vectorBinding = StepCreationHelper.createStringWrBinding(config.getTargetEndpoint(), config.getOutVectorColumn());

            var sourceFormat = config.getSourceEndpoint().getRecordFormat();
            var targetFormat = config.getTargetEndpoint().getRecordFormat();
            this.columnCopier = new ColumnCopier(sourceFormat, targetFormat);
        }

        var parserCreator = new ValueParserCreator(context.getProcessContext());
        var pipelineCreator = new TrainingPipelineCreator(parserCreator, this, context.getProcessContext());
        // The target column is passed together with the features, so each vector carries a target
        // value for training.
        this.recordPipeline = pipelineCreator.createTrainingPipeline(Arrays.asList(config.getFeatureConfigs()), config.getTargetColumn());
        // These are the features stored next to the model. The classifier later checks its
        // configured features against them.
        this.features = pipelineCreator.getFeatures();
        PipelineDataTransformerEnricher.enrichForFeatures(this.features, context);

        // Throws IllegalStateException here for an unsupported trainer type, so the step fails at
        // creation, not after reading the input.
        this.modelTrainer = LinearRegressionTrainerFactory.createTrainer(config.getTrainerConfiguration());
        this.modelFile = new Path(config.getOutputModelFile());
        this.logger = context.getLogger();
    }

    @Override
    public void run() throws Exception {
        // getBatch returns null when the input is exhausted. Every record goes through the
        // pipeline before training starts.
        IRecord[] data;

        while ((data = inEp.getBatch()) != null) {
            for (var record : data) {
                recordPipeline.process(record);
            }
        }

        // finish comes before the output flush, so entries the pipeline still emits reach consume
        // first.
        recordPipeline.finish();

        // The output is closed before the model is built, so the downstream step sees the end of
        // its records without waiting for training.
        if (outEp != null) {
            outBatcher.flush();
            outEp.close();
        }

        if (!modelTrainer.canCreateModel()) {
            // No model file is written in this case, and run returns normally.
            logger.fatal("Cannot create model, all training instances are invalid.");
            return;
        }

        LinearRegressionModel model = modelTrainer.createModel();
        // The model is saved together with the feature list so that the classifier can rebuild the
        // same vectors.
        var modelWrapper = new LinearRegressionModelSerializer.LinearRegressionModelWrapper(model, features);
        var file = processContext.getFileSystem().getResource(modelFile);
        var outputStream = file.getOutputStream();
        LinearRegressionModelSerializer.serialize(modelWrapper, outputStream);
        outputStream.flush();
        // The stream is flushed and closed only after serialization returns.
        outputStream.close();
    }

    @Override
    public void consume(final Map.Entry<Vector<Number, Object>, IRecord> transformed) throws PipelineException {
        var vector = transformed.getKey();
        if (validateVector(vector)) {
            // The cast holds because validateVector has already checked that the target is a
            // Number. For example, an Integer 5 becomes 5.0.
            var target = conversionStrategy.convert((Number) vector.getTarget());
            // The trainer gets a new vector with the same features and the Double target.
            var parsedVec = new Vector<Number, Double>(vector.getFeatures(), target);
            modelTrainer.addInput(parsedVec);
        }

        // Records are passed to the output whether or not their vector was valid for training, so
        // the output has one record per consumed entry.
        if (outEp != null) {
            var resultRecord = columnCopier.copyColumns(transformed.getValue());

            if (vectorBinding != null) {
                vectorBinding.set(resultRecord, vector.toString());
            }

            try {
                // submitRecord may be interrupted while waiting. The exception is wrapped to fit
                // consume's signature.
                outBatcher.submitRecord(resultRecord);
            } catch (InterruptedException e) {
                throw new PipelineException(e);
            }
        }
    }

    /**
     * Check that the input vector has no null features and a non-null numeric target.
     *
     * @param vector input vector
     * @return true if the input vector can be used for training
     */
    private boolean validateVector(final Vector<Number, Object> vector) {
        for (var feature : vector.getFeatures()) {
            if (feature == null) {
                logger.warn(MessageFormat.format("Skipping invalid vector {0} for training: some features are null.", vector));
                return false;
            }
        }
        // Checked after the features. For example, a row whose target column is empty produces a
        // vector with a null target and is skipped here.
        if (vector.getTarget() == null) {
            logger.warn(MessageFormat.format("Skipping invalid vector {0} for training: target is null.", vector));
            return false;
        }

        // A non-numeric target, such as a string value, is skipped with a warning instead of
        // failing the cast in consume.
        if (!(vector.getTarget() instanceof Number)) {
            logger.warn(MessageFormat.format("Skipping invalid vector {0} for training: invalid target.", vector));
            return false;
        }
        return true;
    }

    /**
     * Nothing to do here, because run handles the flush, the close and the model file.
     */
    @Override
    public void finish() {
    }
}

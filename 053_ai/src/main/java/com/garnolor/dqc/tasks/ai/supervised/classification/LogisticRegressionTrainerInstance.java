/*
 * Trains a logistic regression model from incoming records, writes it to a file and can pass the
 * records on. The constructor builds a training pipeline from the configured features and target
 * column, and that pipeline calls consume with each record's vector. consume feeds valid vectors
 * to a translating trainer, and when an output queue exists it also forwards a copy of each
 * record. run drains the input, finishes the pipeline and closes the output. Only then does it
 * build the model and serialize it with the feature list, in the format the classifier step
 * deserializes.
 */
package com.garnolor.dqc.tasks.ai.supervised.classification;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.garnolor.ai.algorithms.commons.data.dictionary.IncrementalDictionary;
import com.garnolor.ai.algorithms.commons.data.dictionary.SequenceIncrementalDictionary;
import com.garnolor.ai.algorithms.commons.data.vectorization.ListToStringCreator;
import com.garnolor.ai.classification.LogisticRegressionTrainer;
import com.garnolor.ai.classification.LogisticRegressionTranslatingModel;
import com.garnolor.ai.classification.LogisticRegressionTranslatingTrainer;
import com.garnolor.ai.classification.serialization.LogisticRegressionModelSerializer;
import com.garnolor.ai.commons.steps.ColumnCopier;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.ai.transformations.pipeline.PipelineStep;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.ai.supervised.PipelineDataTransformerEnricher;
import com.garnolor.dqc.tasks.ai.supervised.data.ValueParserCreator;
import com.garnolor.dqc.tasks.ai.supervised.pipeline.RecordPipeline;
import com.garnolor.dqc.tasks.ai.supervised.pipeline.TrainingPipelineCreator;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LogisticRegressionTrainerInstance extends ComplexStepBase implements PipelineStep<Map.Entry<Vector<Number, Object>, IRecord>> {

    private final IQueueOutputEndpoint inEp;
    /**
     * These fields are set only when an output queue is given and stay null otherwise; every use
     * in run and consume is guarded by outEp != null.
     */
    private IProcessContext processContext;
    private IQueueInputEndpoint outEp;
    private QueueBatcher outBatcher;
    private Binding vectorBinding;
    private ColumnCopier columnCopier;
    private final RecordPipeline recordPipeline;
    private final LogisticRegressionTranslatingTrainer<Integer, Object> modelTrainer;
    private final Path modelFile;
    private final List<Feature> features;
    private final ILogger logger;

    public LogisticRegressionTrainerInstance(IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp,
                                             LogisticRegressionTrainerStepConfig config, IAlgorithmContext context) {
        this.processContext = context.getProcessContext();
        this.inEp = inEp;


        if (outEp != null) {
            this.outEp = outEp;
            this.outBatcher = new QueueBatcher(outEp, 25);
    
            this.vectorBinding = StepCreationHelper.createStringWrBinding(config.getTargetEndpoint(), config.getOutVectorColumn());
    
            IRecordFormat sourceFormat = config.getSourceEndpoint().getRecordFormat();
            IRecordFormat targetFormat = config.getTargetEndpoint().getRecordFormat();
            this.columnCopier = new ColumnCopier(sourceFormat, targetFormat);
        }

        final ValueParserCreator parserCreator = new ValueParserCreator(context.getProcessContext());
        final TrainingPipelineCreator pipelineCreator = new TrainingPipelineCreator(parserCreator, this, context.getProcessContext());

        this.recordPipeline = pipelineCreator.createTrainingPipeline(Arrays.asList(config.getFeatureConfigs()), config.getTargetColumn());
        // These features are saved with the model, so the classifier can check its configuration
        // against them and rebuild the same transformation.
        this.features = pipelineCreator.getFeatures();
        PipelineDataTransformerEnricher.enrichForFeatures(this.features, context);

        final LogisticRegressionTrainer<Integer> regressionTrainer = LogisticRegressionTrainerFactory.createTrainer(config.getClassificationType());
        // The dictionary is handed to the translating trainer, which trains the Integer-typed
        // regression trainer; the classifier later reads a dictionary back from the saved model
        // wrapper.
        final IncrementalDictionary<Integer, Object> dictionary = (IncrementalDictionary) new SequenceIncrementalDictionary();
        this.modelTrainer = new LogisticRegressionTranslatingTrainer<>(regressionTrainer, dictionary);
        this.modelFile = new Path(config.getOutputModelFile());
        this.logger = context.getLogger();
    }

    public void run() throws Exception {
        IRecord[] data;

        while ((data = inEp.getBatch()) != null) {
            for (IRecord record : data) {
                recordPipeline.process(record);
            }
        }

        // The pipeline is finished and the output queue is closed before any model work, so
        // downstream steps get all records even when no model can be created.
        recordPipeline.finish();
        if (outEp != null) {
            outBatcher.flush();
            outEp.close();
        }

        // When no vector was valid the step logs a fatal message and returns without writing a
        // model file.
        if (!modelTrainer.canCreateModel()) {
            logger.fatal("Cannot create model, all training instances are invalid.");
            return;
        }

        final LogisticRegressionTranslatingModel<Integer, Object> model = modelTrainer.createModel();

        // The model is stored together with the pipeline's feature list, which the classifier
        // requires in order to validate its own feature configs.
        final LogisticRegressionModelSerializer.LogisticRegressionModelWrapper<Integer, Object> modelWrapper = new LogisticRegressionModelSerializer.LogisticRegressionModelWrapper<>(model, features);
        final IResource file = processContext.getFileSystem().getResource(modelFile);
        final OutputStream outputStream = file.getOutputStream();
        LogisticRegressionModelSerializer.serialize(modelWrapper, outputStream);
        outputStream.flush();
        outputStream.close();
    }

    @Override
    public void finish() {}

    @Override
    public void consume(Map.Entry<Vector<Number, Object>, IRecord> transformed) throws PipelineStep.PipelineException {
        final Vector<Number, Object> vector = transformed.getKey();

        // A vector that fails validation is kept out of training, but the record is still
        // forwarded when an output queue exists.
        if (validateVector(vector)) {
            modelTrainer.addInput(vector);
        }

        if (outEp != null) {
            final IRecord resultRecord = columnCopier.copyColumns(transformed.getValue());

            if (vectorBinding != null) {
                vectorBinding.set(resultRecord, ListToStringCreator.createStringFromList(vector.getFeatures(), BigDecimal.class));
            }

            try {
                outBatcher.submitRecord(resultRecord);
            } catch (InterruptedException e) {
                throw new PipelineStep.PipelineException(e);
            }
        }
    }

    /**
     * Example: features [1, null] fail on the null feature; features [1, 2] with a null target
     * fail on the target; features [1, 2] with target "x" pass.
     */
    private boolean validateVector(Vector<Number, Object> vector) {
        for (Number feature : vector.getFeatures()) {
            if (feature == null) {
                logger.warn(MessageFormat.format("Skipping invalid vector {0} for training: some features are null.", vector));
                return false;
            }
        }

        if (vector.getTarget() == null) {
            logger.warn(MessageFormat.format("Skipping invalid vector {0} for training: target is null.", vector));
            return false;
        }

        return true;
    }
}

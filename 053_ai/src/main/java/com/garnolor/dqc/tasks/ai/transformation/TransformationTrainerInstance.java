/*
 * Trains feature transformers on a record stream and can save them to a model file. The
 * constructor builds one record processor per feature configuration and decides whether a fitting
 * pass is needed. run() either transforms records in a single pass, or first feeds every record to
 * each processor's preProcessRecord. In the fitting case, it caches the records when transformed
 * output is wanted and replays the cache through processRecord once fitting is complete. After
 * output is flushed and closed, each processor's feature is serialized to the model file, if one
 * was configured.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.ai.algorithms.commons.data.DataTransformer;
import com.garnolor.ai.commons.steps.ColumnCopier;
import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.ai.transformations.feature.serialization.FeaturesSerializer;
import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.io.data.store.DynamicRecordCache;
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

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Execution instance of the TransformationTrainer subtask DQ
 */
public class TransformationTrainerInstance extends ComplexStepBase {

    private IQueueOutputEndpoint inEp;
    private IQueueInputEndpoint outEp;
    private QueueBatcher outBatcher;
    private ColumnCopier columnCopier;
    /**
     * Set when any created transformer is not a VALUE_IMPUTER, meaning all data must be seen
     * before transforming. run() also forces it true when no output is connected.
     */
    private boolean preprocessNeeded = false;
    private IResource modelFile;
    private List<RecordProcessor> processors = new ArrayList<>();
    /**
     * Holds records from the fitting pass so they can be read again after all transformers are
     * fitted. It is built from the memory manager, the source format's size counter and
     * serializer, and a temporary file provider.
     */
    private DynamicRecordCache recordCache;
    /**
     * True once at least one feature configuration names a result column, so some transformed
     * value has to be written.
     */
    private boolean outputTransformation = false;
    private boolean outputConnected;

    public TransformationTrainerInstance(IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp,
                                         TransformationTrainerConfig config, IAlgorithmContext context) throws ResourcePathException {
        this.inEp = inEp;
        this.outputConnected = outEp != null;
        if (outputConnected) {
            this.outEp = outEp;
            this.outBatcher = new QueueBatcher(outEp, 25);

            IRecordFormat sourceFormat = config.getSourceEndpoint().getRecordFormat();
            IRecordFormat targetFormat = config.getTargetEndpoint().getRecordFormat();
            this.columnCopier = new ColumnCopier(sourceFormat, targetFormat);
        }

        this.recordCache = new DynamicRecordCache(context.getMemoryManager(), config.getSourceEndpoint().getRecordFormat().objectSizeCounter(), config.
                getSourceEndpoint().getRecordFormat().serializer(), DefaultTemporaryFileProvider.getInstance());

        for (FeatureTrainerConfig featureConfig : config.getFeatureConfigs()) {
            Binding sourceBinding = config.getSourceEndpoint().getRecordFormat().createBinding(featureConfig.getSourceColumn(), AccessMode.RW);
            Binding targetBinding = null;
            if (featureConfig.getResultColumn() != null) {
                // there is an output binding only when there is a output fields defined.
                // Specification is optional
                outputTransformation = true;
                targetBinding = config.getTargetEndpoint().getRecordFormat().createBinding(featureConfig.getResultColumn(), AccessMode.RW);
            }

            // The preprocessor runs on the configuration's transformation before any transformer
            // is created from it.
            FeatureTransformationPreprocessor preprocessor = new FeatureTransformationPreprocessor(context.getProcessContext());
            preprocessor.preprocessTransformation(featureConfig.getTransformation());

            PipelineDataTransformer transformer = FeatureTransformationCreator.createTransformer(featureConfig.getTransformation());
            // Configurations that create only VALUE_IMPUTER transformers keep the single-pass
            // path. One transformer of any other type, such as MEAN_IMPUTER, switches run() to
            // fitting first.
            if (transformer.getType() != PipelineDataTransformerType.VALUE_IMPUTER) {
                preprocessNeeded = true;
            }

            // A vector processor creates its own per-position transformers from the
            // transformation, so the transformer above serves only the type check here. In both
            // branches, the stored feature is named after the source column.
            if (featureConfig.isVector()) {
                processors.add(new VectorRecordProcessor(featureConfig.getTransformation(), sourceBinding, targetBinding, featureConfig.getSourceColumn()));
            } else {
                Class inputClass = config.getSourceEndpoint().getRecordFormat().getColumnByName(featureConfig.getSourceColumn()).getType().getTypeClass();
                processors.add(new SingleRecordProcessor(sourceBinding, targetBinding, transformer, inputClass, featureConfig.getSourceColumn()));
            }
        }

        // An absent or empty path means no model file is written.
        if (config.getOutputModelFile() != null && !config.getOutputModelFile().isEmpty()) {
            this.modelFile = context.getProcessContext().getFileSystem().getResource(new Path(config.getOutputModelFile()));

        }

    }

    @Override
    public void run() throws Exception {
        // With no output, the run only fits the processors and never fills the record cache.
        if (!outputConnected) {
            preprocessNeeded = true;
            outputTransformation = false;
        }
        IRecord[] data;
        if (preprocessNeeded) {
            while ((data = inEp.getBatch()) != null) {
                for (IRecord record : data) {
                    preProcessRecord(record);
                    if (outputTransformation) {
                        recordCache.putRecord(record);
                    }
                }
            }
            // The cache is replayed only after the input is exhausted, so every record is
            // transformed by fully fitted transformers.
            if (outputTransformation) {
                processCachedRecords();
            }
        } else {
            while ((data = inEp.getBatch()) != null) {
                for (IRecord record : data) {
                    // Features without a result column leave their columns as they are, so the
                    // records pass through unchanged when no transformation is output.
                    if (outputConnected) {
                        processRecord(record);
                    }
                }
            }
        }


        if (outEp != null) {
            outBatcher.flush();
            outEp.close();
        }
        if (modelFile != null) {
            // Features are written in processor order, which follows the order of the feature
            // configurations.
            List<Feature> features = new ArrayList<>();
            for (RecordProcessor proc : processors) {
                features.add(proc.getFeature());
            }
            OutputStream outputStream = modelFile.getOutputStream();
            FeaturesSerializer.serializeList(features, outputStream);
            outputStream.flush();
            outputStream.close();
        }
    }

    private void preProcessRecord(IRecord record) throws InterruptedException {
        for (RecordProcessor proc : processors) {
            proc.preProcessRecord(record);
        }
        // pass the record through unchanged when no transformed output is produced
        if (!outputTransformation && outputConnected) {
            IRecord resultRecord = columnCopier.copyColumns(record);
            outBatcher.addRecord(resultRecord);
        }
    }

    private void processCachedRecords() throws DataTransformer.TransformingException, InterruptedException, IOException {
        // The loop treats a null record from the cache as its end.
        recordCache.rewind();
        IRecord record = recordCache.getRecord();
        while (record != null) {
            processRecord(record);
            record = recordCache.getRecord();
        }
    }

    private void processRecord(IRecord record) throws DataTransformer.TransformingException, InterruptedException {
        // Only reached with an output connected, so columnCopier and outBatcher are set here.
        IRecord resultRecord = columnCopier.copyColumns(record);

        //transform all needed columns
        for (RecordProcessor proc : processors) {
            proc.processRecord(record, resultRecord);
        }

        outBatcher.addRecord(resultRecord);
    }
}

/*
 * Builds the per-record training pipeline and, while doing so, defines the Feature objects later
 * available through getFeatures. Each feature config is turned into transformers, after a
 * preprocessing step run against the process context. Those transformers go both into a stored
 * Feature and into a chain built by PipelineCreator: parser, transformers, joining step,
 * vector-adding step. A target chain shares the same collector context. A FinalJoiningVectorStep
 * and a FinalJoiningRecordStep, built on one consumer and joiningContext, close the pipeline and
 * emit vector and record entries, per the consumer's type.
 */
package com.garnolor.dqc.tasks.ai.supervised.pipeline;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.ValueParser;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.ai.transformations.pipeline.FinalJoiningRecordStep;
import com.garnolor.ai.transformations.pipeline.FinalJoiningStepContext;
import com.garnolor.ai.transformations.pipeline.FinalJoiningVectorStep;
import com.garnolor.ai.transformations.pipeline.ImmediateTransformationStep;
import com.garnolor.ai.transformations.pipeline.JoiningStep;
import com.garnolor.ai.transformations.pipeline.MultiplicatingStep;
import com.garnolor.ai.transformations.pipeline.PipelineStep;
import com.garnolor.ai.transformations.pipeline.VectorCreationSteps;
import com.garnolor.ai.transformations.pipeline.creation.TrainingPipelineStepCreator;
import com.garnolor.ai.transformations.transformers.MultiplicatingTransformer;
import com.garnolor.ai.transformations.transformers.StringToListTransformer;
import com.garnolor.ai.transformations.transformers.TransformerCreator;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.ai.supervised.columns.TrainingFeatureConfig;
import com.garnolor.dqc.tasks.ai.supervised.data.ValueParserCreator;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationCreator;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationPreprocessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Utility for creating {@link RecordPipeline} for training step.
 */
public class TrainingPipelineCreator {

    private final PipelineCreator pipelineCreator;
    private final ValueParserCreator valueParserCreator;
    /**
     * Used only to build a FeatureTransformationPreprocessor for each feature.
     */
    private final IProcessContext processContext;

    private final PipelineStep<Map.Entry<Vector<Number, Object>, IRecord>> consumeInstance;
    private final FinalJoiningStepContext<Number, Object> joiningContext;

    /**
     * Each feature chain built appends its Feature here. Repeated createTrainingPipeline calls
     * keep appending to the same list.
     */
    @Getter
    private List<Feature> features = new ArrayList<>();

    /**
     * The vector joining step built here becomes the sink of every feature and target chain. It
     * shares consumer and joiningContext with the record joining step added in
     * createTrainingPipeline.
     */
    public TrainingPipelineCreator(ValueParserCreator valueParserCreator,
                                   PipelineStep<Map.Entry<Vector<Number, Object>, IRecord>> vectorConsumer,
                                   IProcessContext processContext) {
        this.valueParserCreator = valueParserCreator;

        this.consumeInstance = vectorConsumer;
        this.processContext = processContext;
        joiningContext = new FinalJoiningStepContext<>();
        final FinalJoiningVectorStep<Number, Object> joiningVectorStep = new FinalJoiningVectorStep<>(vectorConsumer, joiningContext);
        pipelineCreator = new PipelineCreator(joiningVectorStep);
    }

    /**
     * The step order per record is all feature chains in config order, then the target chain, then
     * the FinalJoiningRecordStep. Placing it last means it sees a record only after every value
     * for it has been collected.
     */
    public RecordPipeline createTrainingPipeline(List<TrainingFeatureConfig> featureConfigs, ExpressionWrapper targetColumn) {
        List<PipelineStep<IRecord>> pipelines = new ArrayList<>();
        for (TrainingFeatureConfig featureConfig : featureConfigs) {
            final PipelineStep<IRecord> featurePipeline = createFeaturePipeline(featureConfig);
            pipelines.add(featurePipeline);
        }
        final PipelineStep<IRecord> targetPipeline = createTargetPipeline(targetColumn);
        pipelines.add(targetPipeline);
        pipelines.add(new FinalJoiningRecordStep(consumeInstance, joiningContext));
        return new RecordPipeline(pipelines);
    }

    /**
     * A fresh preprocessor is made for each feature, and each transformation passes through it
     * before FeatureTransformationCreator converts it.
     */
    private PipelineStep<IRecord> createFeaturePipeline(TrainingFeatureConfig featureConfig) {
        String featureName = featureConfig.getFeatureName();
        ValueParser featureParser = valueParserCreator.createFeatureParser(featureConfig.getFeatureColumn());
        FeatureTransformationPreprocessor preprocessor = new FeatureTransformationPreprocessor(processContext);

        List<PipelineDataTransformer> dataTransformers;
        // For vector features, each transformation becomes a TransformerCreator lambda that is
        // wrapped in MultiplicatingTransformer. Preprocessing and creation therefore run only when
        // that creator is invoked, not here.
        if (featureConfig.isVector()) {
            dataTransformers = Arrays.stream(featureConfig.getTransformations())
                    .map(transformation -> (TransformerCreator) () -> {
                        preprocessor.preprocessTransformation(transformation);
                        return FeatureTransformationCreator.createTransformer(transformation);
                    })
                    .map(MultiplicatingTransformer::new)
                    .collect(Collectors.toList());
        } else {
            // The stream handles one element at a time, so peek preprocesses each transformation
            // just before it is converted. Collect drives the whole stream.
            dataTransformers = Arrays.stream(featureConfig.getTransformations())
                    .peek(preprocessor::preprocessTransformation)
                    .map(FeatureTransformationCreator::createTransformer)
                    .collect(Collectors.toList());
        }
        // The same transformer list goes into the stored Feature and into this feature's chain.
        Feature feature = new Feature(featureName, dataTransformers, featureConfig.isVector());
        features.add(feature);
        return pipelineCreator.createFeaturePipeline(featureName, featureParser, dataTransformers, featureConfig.isVector());
    }

    private PipelineStep<IRecord> createTargetPipeline(ExpressionWrapper targetColumn) {
        final ValueParser targetParser = valueParserCreator.createTargetParser(targetColumn);
        return pipelineCreator.createTargetPipeline(targetParser);
    }


    @RequiredArgsConstructor
    private static class PipelineCreator {

        private final PipelineStep<Vector<Number, Object>> vectorConsumer;
        /**
         * Built with true, unlike the classifying creator's false. It is shared by every feature
         * chain and the target chain.
         */
        private final VectorCreationSteps.VectorCreationStepContext<Number, Object> collectorContext
                = new VectorCreationSteps.VectorCreationStepContext<>(true);
        private final JoiningStep.JoiningStepContext<Number> featureCollectorContext = new JoiningStep.JoiningStepContext<>();

        public PipelineStep<IRecord> createFeaturePipeline(String featureName,
                                                           ValueParser featureParser,
                                                           List<PipelineDataTransformer> transformers,
                                                           boolean isVector) {
            if (isVector) {
                return createVectorFeaturePipeline(featureName, featureParser, transformers);
            } else {
                return createSimpleFeaturePipeline(featureName, featureParser, transformers);
            }
        }

        /**
         * Builds the chain back to front. With transformers [A, B], the loop wraps B around the
         * joining step and then A around B, so data flows parser, A, B, joining step,
         * vector-adding step.
         */
        public PipelineStep<IRecord> createSimpleFeaturePipeline(String featureName,
                                                                 ValueParser featureParser,
                                                                 List<PipelineDataTransformer> transformers) {
            PipelineStep lastStep = new VectorCreationSteps.VectorCreationFeaturesAddingStep<>(
                    vectorConsumer, collectorContext);
            lastStep = new JoiningStep<>(lastStep, featureCollectorContext, featureName);

            for (int i = transformers.size() - 1; i >= 0; i--) {
                lastStep = TrainingPipelineStepCreator.createStep(transformers.get(i), lastStep);
            }

            return new ImmediateTransformationStep<>(featureParser, lastStep);
        }

        /**
         * Same as the simple chain, plus a MultiplicatingStep before joining and an outermost
         * string-to-list step. With [A, B], data flows parser, string-to-list, A, B,
         * multiplicating, joining, vector-adding.
         */
        public PipelineStep<IRecord> createVectorFeaturePipeline(String featureName,
                                                                 ValueParser featureParser,
                                                                 List<PipelineDataTransformer> transformers) {
            PipelineStep lastStep = new VectorCreationSteps.VectorCreationFeaturesAddingStep<>(
                    vectorConsumer, collectorContext);
            lastStep = new JoiningStep<>(lastStep, featureCollectorContext, featureName);
            lastStep = new MultiplicatingStep(lastStep);

            for (int i = transformers.size() - 1; i >= 0; i--) {
                lastStep = TrainingPipelineStepCreator.createStep(transformers.get(i), lastStep);
            }

            // the parsed value is first turned into a list before the per-item transformations
            lastStep = TrainingPipelineStepCreator.createStep(new StringToListTransformer(), lastStep);

            return new ImmediateTransformationStep<>(featureParser, lastStep);
        }

        /**
         * The target value skips transformers and joining and goes straight from its parser to the
         * target-adding step, which shares collectorContext with the feature chains.
         */
        public PipelineStep<IRecord> createTargetPipeline(ValueParser targetParser) {
            PipelineStep lastStep = new VectorCreationSteps.VectorCreationTargetAddingStep<>(
                    vectorConsumer, collectorContext);
            return new ImmediateTransformationStep<>(targetParser, lastStep);
        }

    }
}

/*
 * Builds the per-record pipeline for classification from features that were defined earlier,
 * reusing each one's transformers and vector flag. Each configured feature becomes a chain: its
 * value parser, then its transformers, then a joining step, then a vector-adding step. All feature
 * chains share the contexts of one PipelineCreator, so their outputs land in one collection. A
 * FinalJoiningVectorStep and a FinalJoiningRecordStep, built on the same consumer and
 * joiningContext, close the pipeline. Per its type, the consumer receives entries of a feature
 * vector and its record.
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
import com.garnolor.ai.transformations.pipeline.creation.ClassifyingPipelineStepCreator;
import com.garnolor.ai.transformations.transformers.StringToListTransformer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.ai.supervised.columns.ClassifyingFeatureConfig;
import com.garnolor.dqc.tasks.ai.supervised.data.ValueParserCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

/**
 * Utility for creating {@link RecordPipeline} for classifying step.
 */
public class ClassifyingPipelineCreator {

    private final PipelineCreator pipelineCreator;
    private final ValueParserCreator valueParserCreator;
    /**
     * Collectors.toMap throws IllegalStateException if two features share a name.
     */
    private final Map<String, Feature> featureByName;

    private final PipelineStep<Map.Entry<Vector<Number, Object>, IRecord>> consumeInstance;
    private final FinalJoiningStepContext<Number, Object> joiningContext;

    /**
     * The vector joining step built here becomes the sink of every feature chain. It holds the
     * same consumer and joiningContext as the record joining step added in
     * createClassifyingPipeline.
     */
    public ClassifyingPipelineCreator(ValueParserCreator valueParserCreator,
                                      PipelineStep<Map.Entry<Vector<Number, Object>, IRecord>> vectorConsumer,
                                      List<Feature> features) {
        this.valueParserCreator = valueParserCreator;
        this.featureByName = features.stream().collect(Collectors.toMap(Feature::getName, f -> f));

        consumeInstance = vectorConsumer;
        joiningContext = new FinalJoiningStepContext<>();
        final FinalJoiningVectorStep<Number, Object> joiningVectorStep = new FinalJoiningVectorStep<>(vectorConsumer, joiningContext);
        pipelineCreator = new PipelineCreator(joiningVectorStep);
    }

    /**
     * RecordPipeline runs the steps in list order for each record, so the FinalJoiningRecordStep,
     * added last, sees a record only after every feature chain has consumed it. An empty config
     * list gives a pipeline with just that final step.
     */
    public RecordPipeline createClassifyingPipeline(List<ClassifyingFeatureConfig> featureConfigs) {
        List<PipelineStep<IRecord>> pipelines = new ArrayList<>();
        for (ClassifyingFeatureConfig featureConfig : featureConfigs) {
            final PipelineStep<IRecord> featurePipeline = createFeaturePipeline(featureConfig);
            pipelines.add(featurePipeline);
        }
        pipelines.add(new FinalJoiningRecordStep(consumeInstance, joiningContext));
        return new RecordPipeline(pipelines);
    }

    /**
     * Unknown feature names fail fast and list the known names. The parser comes from the
     * configured column, while the transformers and vector flag come from the stored Feature.
     */
    private PipelineStep<IRecord> createFeaturePipeline(ClassifyingFeatureConfig featureConfig) {
        String featureName = featureConfig.getFeatureName();
        Feature feature = featureByName.get(featureName);
        if (feature == null) {
            throw new IllegalStateException("Unknown feature: " + featureName + ". Should be one of: " + featureByName.keySet());
        }
        List<PipelineDataTransformer> transformers = feature.getTransformers();
        ValueParser featureParser = valueParserCreator.createFeatureParser(featureConfig.getFeatureColumn());
        return pipelineCreator.createFeaturePipeline(featureName, featureParser, transformers, feature.isVector());
    }

    /**
     * One instance serves every feature of the pipeline, so its two contexts are shared by all the
     * chains it builds. Lombok's constructor takes only vectorConsumer, because the other final
     * fields are already initialised.
     */
    @RequiredArgsConstructor
    private static class PipelineCreator {

        private final PipelineStep<Vector<Number, Object>> vectorConsumer;
        /**
         * Constructed with false here, whereas TrainingPipelineCreator passes true.
         */
        private final VectorCreationSteps.VectorCreationStepContext<Number, Object> collectorContext
                = new VectorCreationSteps.VectorCreationStepContext<>(false);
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
         * vector-adding step. An empty list joins the parsed value directly.
         */
        public PipelineStep<IRecord> createSimpleFeaturePipeline(String featureName,
                                                                 ValueParser featureParser,
                                                                 List<PipelineDataTransformer> transformers) {
            PipelineStep lastStep = new VectorCreationSteps.VectorCreationFeaturesAddingStep<>(
                    vectorConsumer, collectorContext);
            lastStep = new JoiningStep<>(lastStep, featureCollectorContext, featureName);

            for (int i = transformers.size() - 1; i >= 0; i--) {
                lastStep = ClassifyingPipelineStepCreator.createStep(transformers.get(i), lastStep);
            }

            // The parser is the entry point: it turns the incoming IRecord into the value passed
            // down the chain.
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
                lastStep = ClassifyingPipelineStepCreator.createStep(transformers.get(i), lastStep);
            }

            // the parsed value is first turned into a list before the per-item transformations
            lastStep = ClassifyingPipelineStepCreator.createStep(new StringToListTransformer(), lastStep);

            return new ImmediateTransformationStep<>(featureParser, lastStep);
        }

    }
}

/*
 * Walks every transformer of every given feature with a visitor that sets the algorithm context's
 * logger on OneHotEncoder and MinMaxScaler instances and leaves every other visited kind
 * unchanged. The transformers are changed in place, so enrichment affects only transformers
 * already attached to the features when it runs. Each transformer gets its own visitor, built from
 * the same context.
 */
package com.garnolor.dqc.tasks.ai.supervised;

import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;
import com.garnolor.ai.transformations.feature.Feature;
import com.garnolor.ai.transformations.transformers.ListPadder;
import com.garnolor.ai.transformations.transformers.ListReverser;
import com.garnolor.ai.transformations.transformers.LowerCaseConverter;
import com.garnolor.ai.transformations.transformers.MeanImputer;
import com.garnolor.ai.transformations.transformers.MinMaxScaler;
import com.garnolor.ai.transformations.transformers.MultiplicatingTransformer;
import com.garnolor.ai.transformations.transformers.OneHotEncoder;
import com.garnolor.ai.transformations.transformers.StandardNormalizer;
import com.garnolor.ai.transformations.transformers.StringNonPrintCharRemover;
import com.garnolor.ai.transformations.transformers.StringPadder;
import com.garnolor.ai.transformations.transformers.StringReverser;
import com.garnolor.ai.transformations.transformers.StringToListTransformer;
import com.garnolor.ai.transformations.transformers.StringTrimmer;
import com.garnolor.ai.transformations.transformers.StringUnicodeTokenizer;
import com.garnolor.ai.transformations.transformers.Tokenizer;
import com.garnolor.ai.transformations.transformers.UnicodeDecoder;
import com.garnolor.ai.transformations.transformers.ValueImputer;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

import java.util.Collection;
import java.util.List;

import lombok.AllArgsConstructor;

/**
 * Class which enriches created pipeline data transformers
 */
public class PipelineDataTransformerEnricher {

    /**
     * Holds only static members, so the constructor is private and no instance is created.
     */
    private PipelineDataTransformerEnricher() {
    }

    /**
     * Flattens each feature's transformer collection into one stream and enriches every
     * transformer in it; an empty feature list, or features with no transformers, does nothing.
     */
    public static void enrichForFeatures(List<Feature> features, IAlgorithmContext algorithmContext) {
        features.stream()
                .map(Feature::getTransformers)
                .flatMap(Collection::stream)
                .forEach(l -> PipelineDataTransformerEnricher.enrich(l, algorithmContext));
    }

    /**
     * The transformer's accept method decides which visit overload runs, so this method needs no
     * type checks of its own; a fresh visitor is made per call, though its only state is the
     * context.
     */
    private static void enrich(PipelineDataTransformer transformer, IAlgorithmContext algorithmContext) {
        EnrichingVisitor visitor = new EnrichingVisitor(algorithmContext);
        transformer.accept(visitor);
    }

    /**
     * Visitor whose only state is the algorithm context; it reads the logger from the context at
     * each visit rather than caching it.
     */
    @AllArgsConstructor
    private static class EnrichingVisitor implements PipelineDataTransformerVisitor {
        private final IAlgorithmContext algorithmContext;

        @Override
        public <I> void visit(OneHotEncoder<I> toVisit) {
            // Each visit overwrites the encoder's logger, so enriching the same feature list twice
            // simply sets it again.
            toVisit.setLogger(algorithmContext.getLogger());
        }

        @Override
        public <I extends Number> void visit(MinMaxScaler<I> toVisit) {
            // Same handling as the encoder: the scaler receives the context logger, replacing any
            // logger it already had.
            toVisit.setLogger(algorithmContext.getLogger());
        }

        @Override
        public <I extends Number> void visit(StandardNormalizer<I> toVisit) {
            // no enriching needed
        }

        @Override
        public <T extends Number> void visit(MeanImputer<T> toVisit) {
            // no enriching needed
        }

        @Override
        public <T> void visit(ValueImputer<T> toVisit) {
            // no enriching needed
        }

        @Override
        public void visit(Tokenizer toVisit) {
            // no enriching needed
        }

        @Override
        public <I> void visit(ListPadder<I> toVisit) {
            // no enriching needed
        }

        @Override
        public <I> void visit(ListReverser<I> toVisit) {
            // no enriching needed
        }

        @Override
        public void visit(UnicodeDecoder toVisit) {
            // no enriching needed
        }

        @Override
        public void visit(LowerCaseConverter toVisit) {
            // no enriching needed
        }

        @Override
        public void visit(StringReverser toVisit) {
            // no enriching needed
        }

        @Override
        public void visit(StringTrimmer toVisit) {
            // no enriching needed
        }

        @Override
        public void visit(StringUnicodeTokenizer toVisit) {
            // no enriching needed
        }

        @Override
        public void visit(StringNonPrintCharRemover toVisit) {
            // no enriching needed
        }

        @Override
        public void visit(StringPadder toVisit) {
            // no enriching needed
        }

        @Override
        public void visit(StringToListTransformer toVisit) {
            // no enriching needed
        }

        /**
         * Like the other empty overloads, the multiplying transformer is visited but left
         * untouched.
         */
        @Override
        public void visit(MultiplicatingTransformer toVisit) {
            // no enriching needed
        }
    }
}

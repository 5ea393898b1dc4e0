/*
 * Turns a feature transformation definition into the runtime pipeline transformer that carries it
 * out. createTransformer sends a fresh visitor into the definition. The overload chosen by the
 * definition's concrete type builds the matching transformer and stores it in a field, and the
 * method then reads that field back. Only value imputing and the two vectorization kinds copy
 * settings from the definition. The encoding, scaling, normalizing and mean-imputing transformers
 * are built with no arguments.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.ai.algorithms.commons.util.TokenizationComputer;
import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.transformers.MeanImputer;
import com.garnolor.ai.transformations.transformers.MinMaxScaler;
import com.garnolor.ai.transformations.transformers.OneHotEncoder;
import com.garnolor.ai.transformations.transformers.StandardNormalizer;
import com.garnolor.ai.transformations.transformers.Tokenizer;
import com.garnolor.ai.transformations.transformers.ValueImputer;
import com.garnolor.dqc.tasks.ai.transformation.encoding.definition.OneHotEncodingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.MeanImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.ValueImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.MinMaxScalingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.StandardNormalizationTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.CharVectorizationTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.WordVectorizationTransformation;

import lombok.Getter;
import lombok.experimental.UtilityClass;

@UtilityClass
public final class FeatureTransformationCreator {

    public static PipelineDataTransformer createTransformer(FeatureTransformation transformation) {
        // A new visitor per call, so a transformer built for one definition is never returned for
        // another.
        PipelineDataTransformerCreatingVisitor creatingVisitor = new PipelineDataTransformerCreatingVisitor();
        transformation.accept(creatingVisitor);
        return creatingVisitor.getCreatedTransformer();
    }

    /**
     * Keeps its result in a mutable field because the visit methods return void;
     * createdTransformer stays null until a visit method runs.
     */
    private static class PipelineDataTransformerCreatingVisitor implements FeatureTransformationVisitor {

        @Getter
        private PipelineDataTransformer createdTransformer;

        @Override
        public void visit(OneHotEncodingTransformation toVisit) {
            createdTransformer = new OneHotEncoder();
        }

        @Override
        public void visit(MinMaxScalingTransformation toVisit) {
            createdTransformer = new MinMaxScaler();
        }

        @Override
        public void visit(StandardNormalizationTransformation toVisit) {
            createdTransformer = new StandardNormalizer();
        }

        @Override
        public void visit(MeanImputingTransformation toVisit) {
            createdTransformer = new MeanImputer();
        }

        @Override
        public void visit(ValueImputingTransformation toVisit) {
            // The only imputer built with an argument: the replacement value read from the
            // definition.
            Object value = toVisit.getValue();
            createdTransformer = new ValueImputer(value);
        }

        @Override
        public void visit(WordVectorizationTransformation toVisit) {
            // Word tokenization takes the definition's split pattern, the characters to filter and
            // the out-of-vocabulary setting.
            TokenizationComputer tokenizationComputer = TokenizationComputer.builder()
                    .splitBy(toVisit.getSplitBy())
                    .filterChars(toVisit.getFilterCharacters())
                    .oov(toVisit.getoutOfVocabulary())
                    .build();
            createdTransformer = new Tokenizer(tokenizationComputer);
        }

        @Override
        public void visit(CharVectorizationTransformation toVisit) {
            // Character tokenization uses the same builder calls as word tokenization. The
            // difference is that it fixes the split pattern to an empty string instead of reading
            // one from the definition.
            TokenizationComputer tokenizationComputer = TokenizationComputer.builder()
                    .splitBy("")
                    .filterChars(toVisit.getFilterCharacters())
                    .oov(toVisit.getoutOfVocabulary())
                    .build();
            createdTransformer = new Tokenizer(tokenizationComputer);
        }
    }
}

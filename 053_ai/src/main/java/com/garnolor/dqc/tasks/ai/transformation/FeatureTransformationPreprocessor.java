/*
 * Runs the evaluation step that some definitions need before use, choosing the step by the
 * definition's concrete type through a visitor. Value imputing is evaluated against the stored
 * process context. The two vectorization kinds evaluate without arguments. Encoding, scaling,
 * normalizing and mean imputing are left untouched.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.ai.transformation.encoding.definition.OneHotEncodingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.MeanImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.ValueImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.MinMaxScalingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.StandardNormalizationTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.CharVectorizationTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.WordVectorizationTransformation;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"processContext"})))
public class FeatureTransformationPreprocessor {

    // Kept only so it can be passed to value-imputing definitions when they are evaluated.
    private final IProcessContext processContext;

    // Creates a visitor per call; the visitor has no state of its own beyond access to the outer
    // process context.
    public void preprocessTransformation(FeatureTransformation transformation) {
        EvaluationVisitor visitor = new EvaluationVisitor();
        transformation.accept(visitor);
    }

    private class EvaluationVisitor implements FeatureTransformationVisitor {
        @Override
        public void visit(OneHotEncodingTransformation toVisit) {
            // do nothing
        }

        @Override
        public void visit(MinMaxScalingTransformation toVisit) {
            // do nothing
        }

        @Override
        public void visit(StandardNormalizationTransformation toVisit) {
            // do nothing
        }

        @Override
        public void visit(MeanImputingTransformation toVisit) {
            // do nothing
        }

        @Override
        public void visit(ValueImputingTransformation toVisit) {
            // This is the only definition type that needs the process context for its evaluation.
            toVisit.evaluate(processContext);
        }

        @Override
        public void visit(WordVectorizationTransformation toVisit) {
            // Word vectorization evaluates without the process context.
            toVisit.evaluate();
        }

        @Override
        public void visit(CharVectorizationTransformation toVisit) {
            toVisit.evaulate();
        }
    }
}

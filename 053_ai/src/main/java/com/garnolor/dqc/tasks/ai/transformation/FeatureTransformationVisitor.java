/*
 * Declares one visit overload per concrete feature transformation definition, so the creator,
 * preprocessor and validator each handle all these kinds in a single class.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.dqc.tasks.ai.transformation.encoding.definition.OneHotEncodingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.MeanImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.ValueImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.MinMaxScalingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.StandardNormalizationTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.CharVectorizationTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.WordVectorizationTransformation;

/**
 * Adding a definition type means adding an overload here, which makes every non-abstract
 * implementing visitor handle it at compile time.
 */
public interface FeatureTransformationVisitor {

    void visit(OneHotEncodingTransformation toVisit);

    void visit(MinMaxScalingTransformation toVisit);

    void visit(StandardNormalizationTransformation toVisit);

    void visit(MeanImputingTransformation toVisit);

    void visit(ValueImputingTransformation toVisit);

    void visit(WordVectorizationTransformation toVisit);

    void visit(CharVectorizationTransformation toVisit);
}

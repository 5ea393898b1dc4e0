// Stand-in for the maker's AI library (com.garnolor.ai): a trained logistic regression classifier.
package com.garnolor.ai.classification;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Puts a feature vector into the most probable class.
 *
 * @param <K> class type
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "@class")
public interface LogisticRegressionModel<K> {

    LogisticRegressionOutput<K> classifyWithProbability(Vector<Number, ?> vector);
}

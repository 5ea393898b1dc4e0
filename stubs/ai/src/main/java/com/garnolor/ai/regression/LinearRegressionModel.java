// Stand-in for the maker's AI library (com.garnolor.ai): a trained linear regression.
package com.garnolor.ai.regression;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Predicts a number from a feature vector.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "@class")
public interface LinearRegressionModel {

    Double predict(Vector<Number, ?> vector);
}

// Stand-in for the maker's AI library (com.garnolor.ai): trains a linear regression.
package com.garnolor.ai.regression;

import com.garnolor.ai.algorithms.commons.data.Vector;

/**
 * Collects training vectors and trains a model on them.
 */
public interface LinearRegressionTrainer {

    void addInput(Vector<Number, Double> vector);

    boolean canCreateModel();

    LinearRegressionModel createModel();
}

// Stand-in for the maker's AI library (com.garnolor.ai): trains a logistic regression classifier.
package com.garnolor.ai.classification;

import com.garnolor.ai.algorithms.commons.data.Vector;

/**
 * Collects training vectors and trains a model on them.
 *
 * @param <K> class type
 */
public interface LogisticRegressionTrainer<K> {

    void addInput(Vector<Number, K> vector);

    boolean canCreateModel();

    LogisticRegressionModel<K> createModel();
}

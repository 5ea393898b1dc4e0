// Stand-in for the maker's AI library (com.garnolor.ai): regression by gradient boosting (XGBoost).
package com.garnolor.ai.regression;

import com.garnolor.ai.algorithms.commons.data.Vector;

/**
 * Would train a boosted regression with XGBoost. Not available in this build: the xgboost4j artefacts on Maven
 * Central do not ship a native library for every platform the product runs on (linux aarch64 is missing), so this
 * trainer refuses to be used.
 */
public class LinearRegressionXGBoostTrainer implements LinearRegressionTrainer {

    static final String UNSUPPORTED = "XGBoost training is not available in this build: xgboost4j from Maven Central"
            + " has no native library for every supported platform (linux aarch64 is missing).";

    public LinearRegressionXGBoostTrainer(double learningRate, int numberOfRounds, int earlyStopping) {
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    @Override
    public void addInput(Vector<Number, Double> vector) {
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    @Override
    public boolean canCreateModel() {
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    @Override
    public LinearRegressionModel createModel() {
        throw new UnsupportedOperationException(UNSUPPORTED);
    }
}

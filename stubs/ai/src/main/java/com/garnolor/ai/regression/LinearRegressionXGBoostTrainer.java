// Stand-in for the maker's AI library (com.garnolor.ai): regression by gradient boosting (XGBoost).
package com.garnolor.ai.regression;

import com.garnolor.ai.algorithms.commons.XGBoostModel;
import com.garnolor.ai.algorithms.commons.data.Vector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Trains a boosted regression ({@code reg:squarederror}) with xgboost4j.
 */
public class LinearRegressionXGBoostTrainer implements LinearRegressionTrainer {

    private final double learningRate;
    private final int numberOfRounds;
    private final int earlyStopping;
    private final List<Vector<Number, Double>> inputs = new ArrayList<>();

    public LinearRegressionXGBoostTrainer(double learningRate, int numberOfRounds, int earlyStopping) {
        this.learningRate = learningRate;
        this.numberOfRounds = numberOfRounds;
        this.earlyStopping = earlyStopping;
    }

    @Override
    public synchronized void addInput(Vector<Number, Double> vector) {
        if (!inputs.isEmpty() && inputs.get(0).getFeatures().size() != vector.getFeatures().size()) {
            throw new IllegalArgumentException("Vector has " + vector.getFeatures().size() + " features, expected "
                    + inputs.get(0).getFeatures().size());
        }
        inputs.add(vector);
    }

    @Override
    public synchronized boolean canCreateModel() {
        return !inputs.isEmpty();
    }

    @Override
    public synchronized LinearRegressionModel createModel() {
        if (inputs.isEmpty()) {
            throw new IllegalStateException("No training vectors");
        }
        return new XGBoostLinearRegressionModel(XGBoostModel.train(inputs, Map.of("objective", "reg:squarederror"),
                learningRate, numberOfRounds, earlyStopping));
    }
}

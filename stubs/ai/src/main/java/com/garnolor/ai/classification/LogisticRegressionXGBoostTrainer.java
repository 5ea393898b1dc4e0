// Stand-in for the maker's AI library (com.garnolor.ai): logistic regression by gradient boosting (XGBoost).
package com.garnolor.ai.classification;

import com.garnolor.ai.algorithms.commons.XGBoostModel;
import com.garnolor.ai.algorithms.commons.data.Vector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Trains a boosted classifier over classes numbered 0, 1, 2, ... with xgboost4j: {@code binary:logistic} for up to
 * two classes, {@code multi:softprob} for more.
 */
public class LogisticRegressionXGBoostTrainer implements LogisticRegressionTrainer<Integer> {

    private final double learningRate;
    private final int numberOfRounds;
    private final int earlyStopping;
    private final List<Vector<Number, Integer>> inputs = new ArrayList<>();

    public LogisticRegressionXGBoostTrainer(double learningRate, int numberOfRounds, int earlyStopping) {
        this.learningRate = learningRate;
        this.numberOfRounds = numberOfRounds;
        this.earlyStopping = earlyStopping;
    }

    @Override
    public synchronized void addInput(Vector<Number, Integer> vector) {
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
    public synchronized LogisticRegressionModel<Integer> createModel() {
        if (inputs.isEmpty()) {
            throw new IllegalStateException("No training vectors");
        }
        int classCount = 1 + inputs.stream().mapToInt(Vector::getTarget).max().getAsInt();
        Map<String, Object> params = classCount > 2
                ? Map.of("objective", "multi:softprob", "num_class", classCount)
                : Map.of("objective", "binary:logistic");
        return new XGBoostLogisticRegressionModel(
                XGBoostModel.train(inputs, params, learningRate, numberOfRounds, earlyStopping));
    }
}

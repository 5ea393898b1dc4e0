// Stand-in for the maker's AI library (com.garnolor.ai): a logistic regression model boosted by XGBoost.
package com.garnolor.ai.classification;

import com.garnolor.ai.algorithms.commons.XGBoostModel;
import com.garnolor.ai.algorithms.commons.data.Vector;
import ml.dmlc.xgboost4j.java.Booster;

/**
 * An XGBoost classifier over classes numbered 0, 1, 2, ...: {@code binary:logistic} gives the probability of
 * class 1, {@code multi:softprob} one probability per class.
 */
public class XGBoostLogisticRegressionModel extends XGBoostModel implements LogisticRegressionModel<Integer> {

    private XGBoostLogisticRegressionModel() {
    }

    public XGBoostLogisticRegressionModel(Booster booster) {
        super(booster);
    }

    @Override
    public LogisticRegressionOutput<Integer> classifyWithProbability(Vector<Number, ?> vector) {
        float[] probabilities = boosterPrediction(vector);
        if (probabilities.length == 1) {
            return probabilities[0] >= 0.5 ? new LogisticRegressionOutput<>(1, (double) probabilities[0])
                    : new LogisticRegressionOutput<>(0, 1.0 - probabilities[0]);
        }
        int label = 0;
        for (int i = 1; i < probabilities.length; i++) {
            if (probabilities[i] > probabilities[label]) {
                label = i;
            }
        }
        return new LogisticRegressionOutput<>(label, (double) probabilities[label]);
    }
}

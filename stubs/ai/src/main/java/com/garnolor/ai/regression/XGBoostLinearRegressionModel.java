// Stand-in for the maker's AI library (com.garnolor.ai): a regression model boosted by XGBoost.
package com.garnolor.ai.regression;

import com.garnolor.ai.algorithms.commons.XGBoostModel;
import com.garnolor.ai.algorithms.commons.data.Vector;
import ml.dmlc.xgboost4j.java.Booster;

/**
 * Predicts the booster's value for a feature vector.
 */
public class XGBoostLinearRegressionModel extends XGBoostModel implements LinearRegressionModel {

    private XGBoostLinearRegressionModel() {
    }

    public XGBoostLinearRegressionModel(Booster booster) {
        super(booster);
    }

    @Override
    public Double predict(Vector<Number, ?> vector) {
        return (double) boosterPrediction(vector)[0];
    }
}

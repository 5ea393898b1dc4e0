// Stand-in for the maker's AI library (com.garnolor.ai): a linear regression model with intercept and weights.
package com.garnolor.ai.regression;

import com.garnolor.ai.algorithms.commons.data.Vector;

/**
 * Predicts intercept + sum of weight * feature.
 */
public class OlsLinearRegressionModel implements LinearRegressionModel {

    private double intercept;
    private double[] weights;

    private OlsLinearRegressionModel() {
    }

    public OlsLinearRegressionModel(double intercept, double[] weights) {
        this.intercept = intercept;
        this.weights = weights;
    }

    @Override
    public Double predict(Vector<Number, ?> vector) {
        if (vector.getFeatures().size() != weights.length) {
            throw new IllegalArgumentException("Vector has " + vector.getFeatures().size() + " features, the model "
                    + weights.length);
        }
        double result = intercept;
        for (int i = 0; i < weights.length; i++) {
            result += weights[i] * vector.getFeatures().get(i).doubleValue();
        }
        return result;
    }
}

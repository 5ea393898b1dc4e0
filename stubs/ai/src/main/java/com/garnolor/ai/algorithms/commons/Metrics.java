// Stand-in for the maker's AI library (com.garnolor.ai): prediction error metrics.
package com.garnolor.ai.algorithms.commons;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Error metrics between actual and predicted series.
 */
public final class Metrics {

    private Metrics() {
    }

    /**
     * The metrics computed for every evaluation.
     */
    public enum Values {
        MAE("MAE"),
        MSE("MSE"),
        RMSE("RMSE"),
        MAPE("MAPE"),
        SMAPE("SMAPE");

        private final String name;

        Values(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Computes every metric of {@link Values}, keyed by its name. MAPE skips actual values of 0, SMAPE counts a pair
     * of two zeros as no error; both are in percent. A metric with no usable pair is NaN.
     */
    public static Map<String, Double> compute(List<Double> actual, List<Double> predicted) {
        if (actual.size() != predicted.size()) {
            throw new IllegalArgumentException("Series differ in length: " + actual.size() + " and " + predicted.size());
        }
        double absSum = 0;
        double sqSum = 0;
        double apeSum = 0;
        int apeCount = 0;
        double sapeSum = 0;
        int sapeCount = 0;
        int n = actual.size();
        for (int i = 0; i < n; i++) {
            double a = actual.get(i);
            double p = predicted.get(i);
            double err = a - p;
            absSum += Math.abs(err);
            sqSum += err * err;
            if (a != 0) {
                apeSum += Math.abs(err / a);
                apeCount++;
            }
            double denominator = Math.abs(a) + Math.abs(p);
            if (denominator != 0) {
                sapeSum += 2 * Math.abs(err) / denominator;
            }
            sapeCount++;
        }
        Map<String, Double> errors = new LinkedHashMap<>();
        errors.put(Values.MAE.getName(), n == 0 ? Double.NaN : absSum / n);
        errors.put(Values.MSE.getName(), n == 0 ? Double.NaN : sqSum / n);
        errors.put(Values.RMSE.getName(), n == 0 ? Double.NaN : Math.sqrt(sqSum / n));
        errors.put(Values.MAPE.getName(), apeCount == 0 ? Double.NaN : 100 * apeSum / apeCount);
        errors.put(Values.SMAPE.getName(), sapeCount == 0 ? Double.NaN : 100 * sapeSum / sapeCount);
        return errors;
    }
}

// Stand-in for the maker's AI library (com.garnolor.ai): ordinary least squares linear regression.
package com.garnolor.ai.regression;

import com.garnolor.ai.algorithms.commons.data.Vector;

import java.util.ArrayList;
import java.util.List;

/**
 * Fits y = b0 + b1 x1 + ... + bn xn by ordinary least squares: the normal equations are solved by Gaussian
 * elimination with partial pivoting. A feature that is a linear combination of others (no pivot left) gets
 * weight 0.
 */
public class LinearRegressionOlsTrainer implements LinearRegressionTrainer {

    private static final double PIVOT_EPSILON = 1e-10;

    private final List<Vector<Number, Double>> inputs = new ArrayList<>();

    public LinearRegressionOlsTrainer() {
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
        int n = inputs.get(0).getFeatures().size() + 1;
        // normal equations (X'X) b = X'y with a leading column of ones for the intercept
        double[][] a = new double[n][n + 1];
        double[] row = new double[n];
        for (Vector<Number, Double> input : inputs) {
            row[0] = 1;
            for (int j = 1; j < n; j++) {
                row[j] = input.getFeatures().get(j - 1).doubleValue();
            }
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    a[i][j] += row[i] * row[j];
                }
                a[i][n] += row[i] * input.getTarget();
            }
        }
        double[] coefficients = solve(a, n);
        double[] weights = new double[n - 1];
        System.arraycopy(coefficients, 1, weights, 0, n - 1);
        return new OlsLinearRegressionModel(coefficients[0], weights);
    }

    private static double[] solve(double[][] a, int n) {
        double scale = 0;
        for (int i = 0; i < n; i++) {
            scale = Math.max(scale, Math.abs(a[i][i]));
        }
        boolean[] free = new boolean[n];
        int[] pivotRowOfColumn = new int[n];
        int row = 0;
        for (int col = 0; col < n; col++) {
            int best = -1;
            for (int r = row; r < n; r++) {
                if (best < 0 || Math.abs(a[r][col]) > Math.abs(a[best][col])) {
                    best = r;
                }
            }
            if (best < 0 || Math.abs(a[best][col]) <= PIVOT_EPSILON * Math.max(scale, 1)) {
                free[col] = true;
                continue;
            }
            double[] tmp = a[row];
            a[row] = a[best];
            a[best] = tmp;
            for (int r = 0; r < n; r++) {
                if (r != row && a[r][col] != 0) {
                    double factor = a[r][col] / a[row][col];
                    for (int c = col; c <= n; c++) {
                        a[r][c] -= factor * a[row][c];
                    }
                }
            }
            pivotRowOfColumn[col] = row;
            row++;
        }
        double[] x = new double[n];
        for (int col = 0; col < n; col++) {
            if (!free[col]) {
                int r = pivotRowOfColumn[col];
                x[col] = a[r][n] / a[r][col];
            }
        }
        return x;
    }
}

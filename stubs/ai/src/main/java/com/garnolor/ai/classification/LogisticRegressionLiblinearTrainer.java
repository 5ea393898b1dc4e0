// Stand-in for the maker's AI library (com.garnolor.ai): logistic regression trained by liblinear.
package com.garnolor.ai.classification;

import com.garnolor.ai.algorithms.commons.data.Vector;
import de.bwaldvogel.liblinear.Feature;
import de.bwaldvogel.liblinear.FeatureNode;
import de.bwaldvogel.liblinear.Linear;
import de.bwaldvogel.liblinear.Parameter;
import de.bwaldvogel.liblinear.Problem;
import de.bwaldvogel.liblinear.SolverType;

import java.util.ArrayList;
import java.util.List;

/**
 * Trains a logistic regression over classes numbered 0, 1, 2, ... with liblinear (with an intercept term).
 */
public class LogisticRegressionLiblinearTrainer implements LogisticRegressionTrainer<Integer> {

    static final double BIAS = 1.0;

    private final SolverType solverType;
    private final double cost;
    private final double epsilon;
    private final List<Vector<Number, Integer>> inputs = new ArrayList<>();

    public LogisticRegressionLiblinearTrainer(SolverType solverType, double cost, double epsilon) {
        if (!solverType.isLogisticRegressionSolver()) {
            throw new IllegalArgumentException(solverType + " is no logistic regression solver");
        }
        this.solverType = solverType;
        this.cost = cost;
        this.epsilon = epsilon;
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
        int featureCount = inputs.get(0).getFeatures().size();
        Problem problem = new Problem();
        problem.l = inputs.size();
        problem.n = featureCount + 1;
        problem.bias = BIAS;
        problem.x = new Feature[inputs.size()][];
        problem.y = new double[inputs.size()];
        for (int i = 0; i < inputs.size(); i++) {
            problem.x[i] = toFeatures(inputs.get(i).getFeatures(), featureCount);
            problem.y[i] = inputs.get(i).getTarget();
        }
        Linear.disableDebugOutput();
        return new LiblinearLogisticRegressionModel(Linear.train(problem, new Parameter(solverType, cost, epsilon)));
    }

    /**
     * liblinear's sparse form of the features (indices from 1) with the bias term last.
     */
    static Feature[] toFeatures(List<Number> features, int featureCount) {
        Feature[] nodes = new Feature[featureCount + 1];
        for (int j = 0; j < featureCount; j++) {
            nodes[j] = new FeatureNode(j + 1, features.get(j).doubleValue());
        }
        nodes[featureCount] = new FeatureNode(featureCount + 1, BIAS);
        return nodes;
    }
}

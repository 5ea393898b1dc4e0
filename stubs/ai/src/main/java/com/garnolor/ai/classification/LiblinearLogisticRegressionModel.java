// Stand-in for the maker's AI library (com.garnolor.ai): a logistic regression model trained by liblinear.
package com.garnolor.ai.classification;

import com.garnolor.ai.algorithms.commons.data.Vector;
import de.bwaldvogel.liblinear.Linear;
import de.bwaldvogel.liblinear.Model;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;

/**
 * A liblinear logistic regression model; it is saved in liblinear's own text form.
 */
public class LiblinearLogisticRegressionModel implements LogisticRegressionModel<Integer> {

    private String modelText;
    private transient Model model;

    private LiblinearLogisticRegressionModel() {
    }

    public LiblinearLogisticRegressionModel(Model model) {
        this.model = model;
        StringWriter writer = new StringWriter();
        try {
            Linear.saveModel(writer, model);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.modelText = writer.toString();
    }

    private synchronized Model getModel() {
        if (model == null) {
            try {
                model = Linear.loadModel(new StringReader(modelText));
            } catch (IOException e) {
                throw new UncheckedIOException("Broken liblinear model", e);
            }
        }
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public LogisticRegressionOutput<Integer> classifyWithProbability(Vector<Number, ?> vector) {
        Model linearModel = getModel();
        int featureCount = linearModel.getNrFeature();
        if (vector.getFeatures().size() != featureCount) {
            throw new IllegalArgumentException("Vector has " + vector.getFeatures().size() + " features, the model "
                    + featureCount);
        }
        double[] probabilities = new double[linearModel.getNrClass()];
        int label = (int) Linear.predictProbability(linearModel,
                LogisticRegressionLiblinearTrainer.toFeatures(vector.getFeatures(), featureCount),
                probabilities);
        int[] labels = linearModel.getLabels();
        double probability = 1.0;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] == label) {
                probability = probabilities[i];
            }
        }
        return new LogisticRegressionOutput<>(label, probability);
    }
}

// Stand-in for the maker's AI library (com.garnolor.ai): a model trained by gradient boosting with xgboost4j.
package com.garnolor.ai.algorithms.commons;

import com.garnolor.ai.algorithms.commons.data.Vector;
import ml.dmlc.xgboost4j.java.Booster;
import ml.dmlc.xgboost4j.java.DMatrix;
import ml.dmlc.xgboost4j.java.XGBoost;
import ml.dmlc.xgboost4j.java.XGBoostError;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An xgboost4j booster; it is saved in xgboost4j's own JSON form and loaded again when first used.
 */
public abstract class XGBoostModel {

    private String boosterText;
    private transient Booster booster;

    protected XGBoostModel() {
    }

    protected XGBoostModel(Booster booster) {
        this.booster = booster;
        try {
            this.boosterText = new String(booster.toByteArray("json"), StandardCharsets.UTF_8);
        } catch (XGBoostError e) {
            throw new IllegalStateException("Cannot save the XGBoost model", e);
        }
    }

    /**
     * Trains a booster on the vectors with their targets as labels, the learning rate as {@code eta}. Training
     * stops after {@code earlyStopping} rounds without gain on the training set; 0 means it never stops early.
     */
    public static Booster train(List<? extends Vector<Number, ? extends Number>> inputs, Map<String, Object> params,
                                double learningRate, int numberOfRounds, int earlyStopping) {
        int featureCount = inputs.get(0).getFeatures().size();
        float[] data = new float[inputs.size() * featureCount];
        float[] labels = new float[inputs.size()];
        for (int i = 0; i < inputs.size(); i++) {
            toFloats(inputs.get(i).getFeatures(), data, i * featureCount);
            labels[i] = inputs.get(i).getTarget().floatValue();
        }
        Map<String, Object> parameters = new HashMap<>(params);
        parameters.put("eta", learningRate);
        DMatrix matrix = null;
        try {
            matrix = new DMatrix(data, inputs.size(), featureCount, Float.NaN);
            matrix.setLabel(labels);
            return XGBoost.train(matrix, parameters, numberOfRounds, Map.of("train", matrix), null, null, null,
                    earlyStopping);
        } catch (XGBoostError e) {
            throw new IllegalStateException("XGBoost training failed", e);
        } finally {
            if (matrix != null) {
                matrix.dispose();
            }
        }
    }

    /**
     * The booster's prediction for one vector: one value, or one probability per class.
     */
    protected float[] boosterPrediction(Vector<Number, ?> vector) {
        try {
            Booster model = getBooster();
            long featureCount = model.getNumFeature();
            if (vector.getFeatures().size() != featureCount) {
                throw new IllegalArgumentException("Vector has " + vector.getFeatures().size() + " features, the model "
                        + featureCount);
            }
            float[] data = new float[vector.getFeatures().size()];
            toFloats(vector.getFeatures(), data, 0);
            return model.inplace_predict(data, 1, data.length, Float.NaN)[0];
        } catch (XGBoostError e) {
            throw new IllegalStateException("XGBoost prediction failed", e);
        }
    }

    private synchronized Booster getBooster() {
        if (booster == null) {
            try {
                booster = XGBoost.loadModel(boosterText.getBytes(StandardCharsets.UTF_8));
            } catch (XGBoostError | IOException e) {
                throw new IllegalStateException("Broken XGBoost model", e);
            }
        }
        return booster;
    }

    private static void toFloats(List<Number> features, float[] data, int offset) {
        for (int j = 0; j < features.size(); j++) {
            data[offset + j] = features.get(j).floatValue();
        }
    }
}

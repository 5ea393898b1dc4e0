/*
 * Shared scoring for the naive Bayes testers. setModel caches the model's category list, and
 * initializePredictionScores starts every category at zero. processFeature adds occurrences times
 * the feature's per-category likelihood. normalizeExp turns those summed log scores into
 * probabilities. Subclasses supply classify and the conversion from a feature to its lookup key.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.tester;

import com.garnolor.dqc.tasks.classification.NaiveBayesProcessingException;
import com.garnolor.dqc.tasks.classification.algorithms.IPartialClassifierTester;
import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.INaiveBayesModelProvider;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class NaiveBayesTesterBase<FC, FP> implements IPartialClassifierTester<FC, String> {

	protected INaiveBayesModelProvider modelProvider;
	protected List<String> allCategories;

	@Override
	public void setModel(INaiveBayesModelProvider model) {
		modelProvider = model;
		// The order of this list must match the order of every list returned by getAllLikelihoods,
		// because processFeature pairs the two by index.
		allCategories = modelProvider.getCategories();
	}
	
	@Override
	public List<String> getCategories() {
		return allCategories;
	}

	protected void checkModel() {
		// setModel must be called before any classify call, otherwise classify fails here.
		if (modelProvider == null) {
			throw new NaiveBayesProcessingException("Empty model!");
		}
	}

	protected Map<String, Double> initializePredictionScores() {
		Map<String, Double> predictionScores = new HashMap<String, Double>();
		for (String category : allCategories) {
			predictionScores.put(category, 0d);
		}
		return predictionScores;
	}

	protected void processFeature(Map<String, Double> predictionScores, FP feature) throws IOException {
		processFeature(predictionScores, feature, 1d);
	}

	protected void processFeature(Map<String, Double> predictionScores, FP feature, Double occurrences) throws IOException {
		String sFeature = createFeatureToSearch(feature);
		List<Double> likelihoodsForCurrentFeature = modelProvider.getAllLikelihoods(sFeature);

		// A feature that is not in the model is skipped, so the scores stay unchanged.
		if (likelihoodsForCurrentFeature == null) {
			return;
		}

		for(int i = 0; i < allCategories.size(); i++) {
			String category = allCategories.get(i);
			Double score = likelihoodsForCurrentFeature.get(i);

			Double previousValue = predictionScores.get(category);
			// Example: likelihoods [-2.0, -0.5] with 3 occurrences add -6.0 to the first category
			// and -1.5 to the second. The map must hold every category, or previousValue is null
			// and unboxing fails.
			predictionScores.put(category, previousValue + occurrences * score);
		}
	}

	protected abstract String createFeatureToSearch(FP feature) throws IOException;

	@Override
	public void finish() throws IOException {
	}
	/**
	 * Converts log scores to probabilities in place, shifting by the maximum
	 * before exponentiating to keep the values in range.
	 * @param logMap scores in log space, replaced by normalized probabilities
	 */
	protected static void normalizeExp (Map<String, Double> logMap) {
		double sum = 0;
		// An empty map makes Collections.max throw NoSuchElementException. Example: {a: -1, b: -3}
		// with max -1 gives exp(0)=1 and exp(-2)≈0.135, so after dividing by the sum 1.135,
		// a≈0.881 and b≈0.119.
		double max = Collections.max(logMap.values());
		for (Entry<String, Double> entry : logMap.entrySet()) {
			Double value = Math.exp(entry.getValue() - max);
			// Replacing the value of an existing key while iterating is not a structural change,
			// so the iteration stays valid.
			logMap.put(entry.getKey(), value);
			sum = sum + value;
		}

		/* normalize likelihoods */
		if (sum != 0) {
			for (Entry<String, Double> entry : logMap.entrySet()) {
				logMap.put(entry.getKey(), entry.getValue() / sum);
			}
		}
	}

}

/*
 * Supplies a naive Bayes model: its category names, a prior per category, and each feature's
 * likelihoods.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.model;

import java.util.List;
import java.util.Map;

public interface INaiveBayesModelProvider {
	List<String> getCategories();

	Map<String, Double> getPriorsMap();

	List<Double> getAllLikelihoods(String feature);
}

/*
 * Receives a naive Bayes model piece by piece: the category list first, then priors or feature
 * likelihoods, then an end signal.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.model;

import java.util.List;

public interface INaiveBayesModelSubscriber<F> {
	void acceptCategoryList(List<String> categoriesList);
	void acceptCategoryPrior(String category, Double value);
	void acceptFeatureLikelihood(F feature, List<Double> values);
	void acceptModelEnd();
}

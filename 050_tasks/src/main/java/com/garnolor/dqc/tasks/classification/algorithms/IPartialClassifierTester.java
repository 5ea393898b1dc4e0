/*
 * Tester for one feature: once a model provider is set, it maps a feature value to a Double for
 * each category, and finish ends its use.
 */
package com.garnolor.dqc.tasks.classification.algorithms;

import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.INaiveBayesModelProvider;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface IPartialClassifierTester<F, C> {
	public Map<C, Double> classify(F feature) throws IOException;
	public void setModel(INaiveBayesModelProvider mp);
	public List<C> getCategories();
	public void finish() throws IOException;
}

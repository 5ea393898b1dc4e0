package com.garnolor.dqc.tasks.classification.algorithms;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * F is the feature value type and C the class type.
 */
public interface IClassifierTester<F, C> {
	/**
	 * Evaluate list of features and return the best match among all intended classes  
	 */
	public Classification classifyBest(Map<String, F> features) throws IOException;
	/**
	 * Evaluate list of features and return a list of matches for all intended classes  
	 */
	public Collection<Classification> classifyAll(Map<String, F> features) throws IOException;

	public void finish() throws IOException;

	/**
	 * Registers a per-column tester; the meaning of i is decided by the implementation.
	 */
	void addTester(String column, IPartialClassifierTester<? extends F, C> tester, int i);
}

/*
 * Trains on a single column, learning each long-form feature value FL with its record's
 * categories, while subscribers typed by the short form FS can be registered or unregistered
 * before finishTraining.
 */
package com.garnolor.dqc.tasks.classification.algorithms;

import com.garnolor.dqc.tasks.classification.algorithms.bayes.model.INaiveBayesModelSubscriber;

import java.io.IOException;
import java.util.Collection;

public interface IPartialClassifierTrainer<FL, FS, C> {
	public void registerModelSubscriber(INaiveBayesModelSubscriber<FS> mp);
	public void unregisterModelSubscriber(INaiveBayesModelSubscriber<FS> mp);
	public void learnFeature(FL feature, Collection<C> categories) throws IOException;
	public void finishTraining() throws IOException;
}

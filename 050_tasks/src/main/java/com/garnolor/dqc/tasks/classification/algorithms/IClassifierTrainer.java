/*
 * Trainer contract: partial trainers are registered under column names, each record's column-keyed
 * features are learned with its categories, then finishTraining ends training.
 */
package com.garnolor.dqc.tasks.classification.algorithms;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public interface IClassifierTrainer<F, C>{
	public void addTrainer(String column, IPartialClassifierTrainer<? extends Object, ? extends Object, C> trainer);
	public void learnFeatures(Map<String, F> features, Collection<C> categories) throws IOException;
	public void finishTraining() throws IOException;
}

/*
 * Divides each feature's per-category weights by the sum of absolute weights of that category over
 * all features, then publishes them as the feature's likelihood list. The nested Preparator
 * receives each (feature, category) weight that WeightComputation forwards and builds those sums
 * before this phase starts reading. Records are regrouped by feature from storeRead, and
 * resetIteration clears the list between features.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeightNormalization extends GroupTransformation<String, String> {

	private Preparator previousPreparator;

	private KeyValue<KeyPair<String, String>> keyValue;

	private List<Double> weights = new ArrayList<Double>();

	public WeightNormalization(final Context context, final ITransformation previous) {
		super(context, previous);
	}

	public static class Preparator implements INextPhasePreparator<String> {

		private Map<String, Double> categorySum = new HashMap<String, Double>();

		public Preparator() {
		}

		@Override
		public void update(final KeyValue<KeyPair<String, String>> keyValue) {
			// Example: weights -2 and -3 for category A across two features give a sum of 5, so
			// they normalize to -0.4 and -0.6.
			final String category = keyValue.getKey().getPartB();
			final double weight = keyValue.getValue();

			Double sum = categorySum.get(category);
			if (sum == null) {
				sum = 0.0;
			}
			// normalization sums absolute weights

			categorySum.put(category, sum + Math.abs(weight));
		}

		public double getCategorySum(final String category) {
			Double val = categorySum.get(category);
			if (val == null) {
				val = 0D;
			}
			return val;
		}

		@Override
		public void close() {
			categorySum.clear();
		}
	}

	public void setPreviousPreparator(final Preparator preparator) {
		this.previousPreparator = preparator;
	}

	@Override
	public void transform() throws IOException {
		super.transform();

		flowHandler.update(this);

		logger.debug("Started computation of weight normalization.");

		init();
		computeTransformation();

		logger.debug("Finished computation of weight normalization.");

        flowHandler.finishWriting(this);

        close();
	}

	@Override
	protected void init() throws IOException {
		super.init();

		storeRead.rewind();

		weights.clear();
	}

	@Override
	protected Object preloadFromStore() throws IOException {
		keyValue = storeRead.read();
		return keyValue;
	}

	@Override
	protected void loadNextFeature() {
		actualFeature = keyValue.getKey().getPartA();
	}

	@Override
	protected void processFeature() {
		final String category = keyValue.getKey().getPartB();
		final double weight = keyValue.getValue() / previousPreparator.getCategorySum(category);
		// Weights are appended in the order the feature's records are read; WeightComputation
		// writes each feature's records in sorted category order.
		weights.add(weight);
	}

	@Override
	protected void resetIteration() {
		super.resetIteration();

		weights.clear();
	}

	@Override
	protected void publishFeature() {
		context.publishFeatureLikelihood(lastFeature, weights);
	}

	@Override
	public void close() throws IOException {
		// Clears the category sums after the last feature has been published.
		previousPreparator.close();
		weights.clear();
	}
}

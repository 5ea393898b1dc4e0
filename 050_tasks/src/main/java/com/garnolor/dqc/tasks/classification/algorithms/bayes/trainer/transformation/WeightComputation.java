/*
 * Turns per-document feature values into per-category Bayes weights. The nested Preparator is fed
 * each record the previous phase publishes and accumulates the overall and per-category totals;
 * the chained transform runs the previous phase first, so these totals are complete before init.
 * For each feature, processFeature sums its values overall and per category, and publishFeature
 * computes one log weight per category in sorted order. It then either writes (feature, category)
 * records forward or, when this is the last transformation, publishes the weight list to the
 * context.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeightComputation extends GroupTransformation<Integer, String> {

	/**
	 * Additive smoothing adds 1 to each numerator and 1 per distinct feature to each denominator,
	 * so in the plain form a feature absent from a category still gets numerator 1.
	 */
	private static final int ALPHA = 1;

	private final ISimpleTransformation valueTransformation;
	private Preparator previousPreparator;

	private KeyValue<KeyPair<String, Integer>> keyValue;

	private List<String> categories;

	private double categorySum = 0.0;
	private Map<String, Double> categoryFrequencies = new HashMap<String, Double>();

	public WeightComputation(final Context context, final ITransformation previous) {
		super(context, previous);

        // we always compute log, it does not depend on transformation settings
		valueTransformation = new LogTransformation(false);
	}

	public static class Preparator implements INextPhasePreparator<Integer> {

		private final Context context;

		private Map<String, Double> categorySum = new HashMap<String, Double>();
		private double totalSum = 0.0;

		public Preparator(final Context context) {
			this.context = context;
		}

		@Override
		public void update(final KeyValue<KeyPair<String, Integer>> keyValue) {
			// A document listed in several categories adds its value to each of them, while
			// totalSum counts it only once.
			final int document = keyValue.getKey().getPartB();
			final double frequency = keyValue.getValue();

			totalSum += frequency;
			for (final String category : context.getDocumentCategories(document)) {
				Double sum = categorySum.get(category);
				if (sum == null) {
					sum = 0.0;
				}
				categorySum.put(category, sum + frequency);
			}
		}

		public double getTotalSum() {
			return totalSum;
		}

		public double getCategorySum(final String category) {
			Double val = categorySum.get(category);
			if (val == null) {
				val = 0D;
			}
			return val;
		}

		public List<String> getCategories() {
			// Only categories of documents seen in updates appear here, sorted by the context so
			// the order matches the published category list.
			final List<String> categories = new ArrayList<String>(categorySum.keySet());
			context.sortCategories(categories);

			return categories;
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

		logger.debug("Started computation of weights.");

		init();
		computeTransformation();

		logger.debug("Finished computation of weights.");

        flowHandler.finishWriting(this);

        close();
	}

	@Override
	protected void init() throws IOException {
		super.init();

		storeRead.rewind();

		// Taken after the previous phase has finished, so the list covers every category seen; the
		// weights list published later is indexed in this same order.
		categories = previousPreparator.getCategories();

		context.publishCategoryList(categories);

		categorySum = 0.0;
		categoryFrequencies.clear();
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
		// Despite its name, categorySum here accumulates the current feature's values across all
		// its documents, whatever their category.
		categorySum += keyValue.getValue();
		final int document = keyValue.getKey().getPartB();

		for (final String category : context.getDocumentCategories(document)) {
			Double categoryFrequency = categoryFrequencies.get(category);
			if (categoryFrequency == null) {
				categoryFrequency = 0.0;
			}
			categoryFrequencies.put(category, categoryFrequency + keyValue.getValue());
		}
	}

	@Override
	protected void resetIteration() {
		super.resetIteration();

		categorySum = 0.0;
		categoryFrequencies.clear();
	}

    @Override
    protected void publishFeature() throws IOException {
        final List<Double> weights = new ArrayList<Double>();
        for (final String category : categories) {
            final double weight = computeWeight(category);

            // Each weight is written under (feature, category) so that WeightNormalization can
            // regroup the records by feature and divide by each category's total.
            if (!flowHandler.isLastTransformation(this)) {
                // not last transformation - updating phase 2
                final KeyValue<KeyPair<String, String>> updated = new KeyValue<KeyPair<String,String>>(new KeyPair<String, String>(lastFeature, category), weight);
                storeWrite.write(updated);
                // store to next phase
                nextPreparator.update(updated);
            } else {
                // last transformation - store to memory
                weights.add(weight);
            }
        }

        // Only in this case does the list hold one weight per category, in the order of
        // categories.
        if (flowHandler.isLastTransformation(this)) {
            // publish computation for certain feature
            context.publishFeatureLikelihood(lastFeature, weights);
        }
    }

	private double computeWeight(final String category) {
        double weight = 0D;
        Double categoryFrequency = categoryFrequencies.get(category);
        if (categoryFrequency == null) {
            categoryFrequency = 0.0;
        }

        double numerator;
        double denominator;
        // Complement example: a feature total of 5 with 3 of it in category C, an overall total of
        // 100, a C total of 20 and 10 distinct features give (5 - 3 + 1) / (100 - 20 + 10) = 3/90.
        if (transformation.isComplement()) {
            // should be D - count of category everywhere where category is not present
            numerator = categorySum - categoryFrequency + ALPHA;
            // should be sum of all counts - sum of occurrences in C - D + alpha * F
            denominator = (previousPreparator.getTotalSum() - previousPreparator.getCategorySum(category)) + ALPHA * context.getDistinctFeatureCount();
        } else {
            // should be D - count of category in it
            numerator = categoryFrequency + ALPHA;

            // should be D, sum of all counts + alpha * F
            denominator = previousPreparator.getCategorySum(category) + ALPHA * context.getDistinctFeatureCount();
        }
        // Plain example: 3 occurrences in C, a C total of 20 and 10 distinct features give (3 + 1)
        // / (20 + 10) ≈ 0.133 before the log.
        weight = numerator / denominator;

        // wi = log(tf*idf(d,i) / D)
        weight = valueTransformation.transform(weight);
        return weight;
    }

	@Override
	public void close() throws IOException {
		// Clears the preparator's per-category sums once the weights are done; its totalSum is
		// left as it is.
		previousPreparator.close();
		categoryFrequencies.clear();
	}
}

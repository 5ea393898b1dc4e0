/*
 * Computes per-document TF-IDF values for each feature, reading (feature, document) counts from a
 * Frequency source rather than from the read store. processFeature gathers the current feature's
 * records into featureFrequencies, and publishFeature scales them by the feature's idf, writes
 * each to storeWrite and forwards it to the next preparator. frequencies, storeWrite and
 * nextPreparator must all be set before transform runs.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TfIdfTransformation extends GroupTransformation<Integer, Integer> {

	private final ISimpleTransformation valueTransformation;
	private Frequency<KeyPair<String, Integer>> frequencies;

	private IFrequency.IItem<KeyPair<String, Integer>> keyItem;

	private int featureCount = 0;
	private List<KeyValue<KeyPair<String, Integer>>> featureFrequencies = new ArrayList<KeyValue<KeyPair<String,Integer>>>();

	/**
	 * Computation of TF-IDF.
	 */
	public TfIdfTransformation(final Context context, final ITransformation previous) {
		super(context, previous);

        // The transformation field is assigned by the superclass constructor, so super must run
        // before this check.
        if (transformation.isTransformFrequencyLog()) {
            valueTransformation = new LogTransformation(true);
        } else {
            valueTransformation = new NoTransformation();
        }
	}

	public void setFrequencies(final Frequency<KeyPair<String, Integer>> frequencies) {
		this.frequencies = frequencies;
	}

	@Override
	public void transform() throws IOException {
		super.transform();

		flowHandler.update(this);

		logger.debug("Started computation of tf-idf.");

		init();
		computeTransformation();

		logger.debug("Finished computation of tf-idf.");

        flowHandler.finishWriting(this);

        close();
	}

	@Override
	protected void init() throws IOException {
		super.init();

		frequencies.rewind();

		// Reset on each run so a second transform does not mix in features left over from an
		// earlier pass.
		featureCount = 0;
		featureFrequencies.clear();
	}

	@Override
	protected Object preloadFromStore() throws IOException {
		keyItem = frequencies.read();
		return keyItem;
	}

	@Override
	protected void loadNextFeature() {
		actualFeature = keyItem.getValue().getPartA();
	}

	@Override
	protected void processFeature() {
		// compute frequency of 1 document
		final double frequency = valueTransformation.transform((double)keyItem.getCount());

		final KeyValue<KeyPair<String, Integer>> v = new KeyValue<KeyPair<String,Integer>>(keyItem.getValue(), frequency);
		featureFrequencies.add(v);
		// featureCount counts the records gathered for the current feature, and computeIdf uses it
		// as the feature's document frequency.
		featureCount++;
	}

	@Override
	protected void resetIteration() {
		super.resetIteration();

		featureCount = 0;
		featureFrequencies.clear();
	}

	@Override
	protected void publishFeature() throws IOException {
		// Counts the feature once toward the distinct feature total that WeightComputation later
		// adds into its denominators.
		context.addNewDistinctFeature();

		final double idf = computeIdf();
		for (final KeyValue<KeyPair<String, Integer>> keyValue : featureFrequencies) {
			if (transformation.isTransformFrequencyIdf()) {
				// append idf coefficient, when requested
				final double newFrequency = keyValue.getValue() * idf;
				keyValue.setValue(newFrequency);
			}

			// write new value to the store
			storeWrite.write(keyValue);

			// publish to next phase
			nextPreparator.update(keyValue);
		}
	}

	/**
	 * Example: 100 documents and a feature with 9 records give log(100 / 10) ≈ 2.303; once
	 * featureCount + 1 exceeds the document count, the idf becomes negative.
	 */
	private double computeIdf() {
		// To avoid zero division, + 1 is used.
		return Math.log((double)context.getDocumentCount() / (double)(featureCount + 1));
	}

	@Override
	public void close() throws IOException {
        // close topmost reader
        frequencies.close();

        featureFrequencies.clear();
	}
}

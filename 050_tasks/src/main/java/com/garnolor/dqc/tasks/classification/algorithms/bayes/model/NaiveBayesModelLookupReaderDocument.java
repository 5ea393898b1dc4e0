/*
 * Supplies a naive Bayes model from a single likelihood lookup. The categories are the lookup's
 * column names in column order, and a feature's likelihoods are the row stored under that feature
 * key, parsed from text into doubles in the same order. Priors are not available from this model,
 * and asking for them throws NaiveBayesProcessingException.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.model;

import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.classification.NaiveBayesProcessingException;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * NaiveBayesModelLookupReaderDocument is necessary for reading Naive Bayes classifier table for document
 *
 */
public class NaiveBayesModelLookupReaderDocument implements INaiveBayesModelProvider {

	protected TableLookup likelihoodLookup;
	protected List<String> allCategories;

	/**
	 * constructor which initializes
	 * @param likelihoodLookup lookup with log likelihoods for each features
	 * @throws IOException
	 */
	public NaiveBayesModelLookupReaderDocument(TableLookup likelihoodLookup) throws IOException {
		this.likelihoodLookup = likelihoodLookup;

		// Category names are read once, here, so they are fixed for the life of the reader.
		allCategories = extractColumnNamesFromRecordFormat(likelihoodLookup.getRecordFormat());
	}

	private List<String> extractColumnNamesFromRecordFormat(IRecordFormat recordFormat) {
		List<String> columns = new ArrayList<String>(recordFormat.getColumns().length);

		for (ColumnInfo columnInfo : recordFormat.getColumns()) {
			columns.add(columnInfo.getName());
		}

		return columns;
	}

	@Override
	public List<Double> getAllLikelihoods(String feature) {
		// The lookup returns the row as strings, one per category column.
		String[] values = likelihoodLookup.get(feature);

		if (values != null) {
			List<Double> valueList = new ArrayList<Double>(values.length);
			for (String value : values) {
				// Each value is parsed with Double.parseDouble, which throws NumberFormatException
				// on text that is not a number.
				valueList.add(Double.parseDouble(value));
			}

			return valueList;
		} else {
			// A feature with no row in the lookup gives null, not an empty list, so callers must
			// check for it.
			return null;
		}
	}

	@Override
	public List<String> getCategories() {
		// The internal list is returned, not a copy.
		return allCategories;
	}

	@Override
	public Map<String, Double> getPriorsMap() {
		throw new NaiveBayesProcessingException("Incompatible model lookup! Priors were not computed in model for document.");
	}
}

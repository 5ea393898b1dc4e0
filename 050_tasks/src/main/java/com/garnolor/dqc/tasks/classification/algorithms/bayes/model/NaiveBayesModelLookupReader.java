/*
 * Extends the document model reader with category priors read from a second lookup. The
 * constructor loads every prior record into a map keyed by category and then checks that the
 * likelihood lookup's column names agree with those categories. If they do not, it throws
 * NaiveBayesProcessingException. getPriorsMap returns that map where the parent class would throw.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.model;

import com.garnolor.dqc.tasks.classification.NaiveBayesProcessingException;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * NaiveBayesModelLookupReader is necessary for reading Naive Bayes classifier tables
 * with support for prior probabilities
 *
 */
public class NaiveBayesModelLookupReader extends NaiveBayesModelLookupReaderDocument {

	private TableLookup priorLookup;

	private Map<String, Double> logPriorMap;

	/**
	 * constructor which initializes
	 * @param likelihoodLookup lookup with log likelihoods for each features
	 * @param priorLookup lookup with log priors for each category
	 * @throws IOException
	 */
	public NaiveBayesModelLookupReader(TableLookup likelihoodLookup, TableLookup priorLookup) throws IOException {
		// The parent constructor sets likelihoodLookup and the category list, which the validation
		// below relies on.
		super(likelihoodLookup);
		this.priorLookup = priorLookup;

		// The prior map has to exist before validation, because validation compares it with the
		// likelihood columns.
		logPriorMap = createLogPriorMapFromLookup();

		validateModelLookupsCompatibility();
	}

	private void validateModelLookupsCompatibility() {
		// Counts are compared first; the loop then requires every likelihood column to have a
		// prior, so columns {a, b} with priors {a, c} pass the count check but fail on b.
		if (likelihoodLookup.getColumnNames().length != logPriorMap.size()) {
			throw new NaiveBayesProcessingException("Incompatible model lookup files! Categories count differ: " +
					likelihoodLookup.getColumnNames().length + " in features vs. " + logPriorMap.size() + " categories.");
		}

		for (String category : likelihoodLookup.getColumnNames()) {
			if (!logPriorMap.containsKey(category)) {
				throw new NaiveBayesProcessingException("Incompatible model lookup files! Missing column in features lookup: " + category);
			}
		}
	}

	private HashMap<String, Double> createLogPriorMapFromLookup() throws IOException {
		HashMap<String, Double> logPriorMap = new HashMap<String, Double>(priorLookup.count());

		// Iteration starts at record index 0, so every record of the prior lookup is read.
		ListIterator<TableRecord> lookupIterator = priorLookup.getTableRecordIterator(0);

		while (lookupIterator.hasNext()) {
			TableRecord tableRecord = lookupIterator.next();
			String category = (String) tableRecord.getKey();
			// The prior is read from the first column, which is the single "class log prior"
			// column written by the priors writer; if a category appears twice, the later value
			// wins.
			Double value = ((BigDecimal)tableRecord.getRecord().internalGet(0)).doubleValue();
			logPriorMap.put(category, value);
		}

		return logPriorMap;
	}

	@Override
	public Map<String, Double> getPriorsMap() {
		// The internal map itself is returned, so changes made by a caller affect this reader.
		return logPriorMap;
	}
}

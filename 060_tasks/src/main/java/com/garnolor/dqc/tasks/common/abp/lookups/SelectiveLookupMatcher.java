/*
 * Resolves option and output column names to column indexes once, then per call searches a
 * TableLookup for a matching value and lets a SelectiveMatchingLookupValidator pick the best row
 * by its option values. Rows reach the validator through the inner Validator class, either from
 * the approximate finder's callbacks or from one exact record fetch. getBestBetFor also fills the
 * caller's LookupResult and returns the output column of the chosen row.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup.LookupResult;
import com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup.SelectiveMatchingLookupValidator;
import com.garnolor.dqc.tasks.common.data.table.IStringLookupFinder;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;

import java.io.IOException;

/**
 * Wraps everything needed to perform a selective matching lookup.
 * For a given key and optional string value, it finds a corresponding value
 * for the key and also the most suitable option value.
 */
public class SelectiveLookupMatcher {

	private final TableLookup lookup;
	private final SelectiveMatchingLookup.StringBinding[] binds;
	private final SelectiveMatchingLookup.StringBinding outBind;
	private final int maxDiff;

	public SelectiveLookupMatcher(TableLookup lookup, String[] optionColumns, String outColumn, int maxDiff) {
		this.lookup = lookup;
		this.maxDiff = maxDiff;

		IRecordFormat fmt = lookup.getRecordFormat();
		ColumnInfo[] cols = fmt.getColumns();
		binds = new SelectiveMatchingLookup.StringBinding[optionColumns.length];
		// find the options
		for (int i = 0; i < optionColumns.length; i++) {
			for (int j = 0; j < cols.length; j++) {
				// Names are compared exactly and the first column with that name wins; for example
				// option city in columns zip, city, street binds index 1.
				if (optionColumns[i].equals(cols[j].getName())) {
					binds[i] = new SelectiveMatchingLookup.StringBinding(j);
					break;// avoid multiple
				}
			}
			// Every option column must exist, otherwise construction fails.
			if (binds[i] == null)
				throw new IllegalStateException("Unable to bind to table column " + optionColumns[i]);
		}
		// find the out column
		SelectiveMatchingLookup.StringBinding ob = null;
		if (outColumn != null)
			for (int j = 0; j < cols.length; j++) {
				if (outColumn.equals(cols[j].getName())) {
					ob = new SelectiveMatchingLookup.StringBinding(j);
					break;
				}
			}
		// A null or unmatched output column leaves outBind null, so getBestBetFor then always
		// returns null while still filling lookupResult.
		outBind = ob;
	}

	public String getBestBetFor(String matchingValue, String realValue, OptionInfo[] options, LookupResult lookupResult)
			throws IOException {
		Validator validator = new Validator(realValue, maxDiff, options, binds);

		// A positive maxDiff uses approximate search with the Validator as client; zero or
		// negative falls back to the records stored under exactly that key.
		if (maxDiff > 0) {
			lookup.findApproximative(matchingValue, maxDiff, true, validator);
		} else {
			TableRecord[] found = lookup.getRecords(matchingValue, null);
			if (found != null) {
				validator.acceptProposals(createRows(lookup, found));
			}
		}

		String result[] = validator.getBestProposal();
		// lookupResult is filled even when no proposal was found.
		validator.setInfo(lookupResult);

		if (result == null || outBind == null)
			return null;
		return outBind.getString(result);
	}

	private static String[][] createRows(TableLookup lookup, Object[] recs) {
		String[][] out = new String[recs.length][];
		for (int i = 0; i < out.length; i++) {
			out[i] = lookup.convertToRow((TableRecord) recs[i]);
		}
		return out;
	}

	private class Validator extends SelectiveMatchingLookupValidator implements IStringLookupFinder.IClient {
		public Validator(String realValue, int maxDifference, OptionInfo[] options, SelectiveMatchingLookup.StringBinding[] storedOptBinds) {
			super(realValue, maxDifference, options, storedOptBinds);
		}

		public boolean accept(Object search, int index, Object key, Object[] records, int errors) {
			// Each callback's records are converted to string rows and the validator's verdict is
			// returned to the finder.
			return acceptProposals(createRows(lookup, records));
		}

		public boolean wildcard(Object search, int position) {
			return false;
		}
	}
}

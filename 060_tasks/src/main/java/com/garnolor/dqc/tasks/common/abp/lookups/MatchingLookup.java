package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.data.matchingLookup.MatchingLookupData;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Lookup backed by matching lookup data, keyed by matching values.
 */
public class MatchingLookup extends PriorLookupBase implements ILookup
{

	/**
	 * Identifier string for this lookup kind.
	 */
	public static final String CIFID = "MATCH";
	
	
	private final MatchingLookupData data;
	
	/**
	* Checks if the key is known to the lookup.
	* @param matchingValue
	* @return true if the value is known to the lookup
	*/
	public boolean matchingValueExists(String matchingValue)
	{
		return data.matchingValueExists(matchingValue);
	}

	/**
	* Approximates the best suitable correction for the input option.
	* @param key
	* @param numDifferencesFoundA MUST be 1-item array of integer. The method sets inside the number of differences found.
	* @return The best candidate for the given value or null if no such candidate exists.
	*/
	public String getBestBetFor(String key, int[] numDifferencesFoundA)
	{
		return data.getBestBetFor(key, numDifferencesFoundA, null);
	}

	/**
	* Tries to find all matches for the matching value.
	* @param matchingValue
	* @return all suitable proposals for this matching value
	*/
	public String[] getProposals(String matchingValue)
	{
		return data.getProposals(matchingValue);
	}

    /**
     * Like getBestBetFor(key, numDifferencesFoundA), but also fills numProposalsA when it is not
     * null.
     */
    public String getBestBetFor(String key, int[] numDifferencesFoundA, int[] numProposalsA ) {
        return data.getBestBetFor(key, numDifferencesFoundA, numProposalsA);
    }

    /**
     * Searches the string lookup data within numErrors differences; the validator can reject
     * candidates.
     */
    public boolean approximativeLookup(boolean needExact, String value, int[] outValue, int numErrors, ILookupValidator validator) {
        return data.getStringLookupData().approximativeLookup(needExact, value, outValue, numErrors, validator);
    }

    public String getStringValue(int value) {
        return data.getStringLookupData().getStringValue(value);
    }

    public boolean containsPrefix(String prefix) {
        return data.containsPrefix(prefix);
    }

    public int getCorrespondingValue(String test) {
        return data.getCorrespondingValue(test);
    }

	/**
	 * start() must run before getLookupData(), which data is read from; a subclass that overrides
	 * start() gets null data.
	 */
	MatchingLookup(IBufferProvider f, boolean useMapped, IProcessContext ctx) {
		super(f, useMapped, ctx);
		start();
		data = (MatchingLookupData)getLookupData();
	}

	public Header getHeader() {
		return new Header(data.getColumnNames(), data.getHeader().getLookupHeader().getMatchingValueGenerator());
	}
	
	public String[] getColumnNames() {
		return data.getColumnNames();
	}

	/**
	 * Iterator rows have one more column than the data: the key comes first, then the data
	 * columns.
	 */
	public String[] getIteratorColumnNames() {
		String[] dcn = getColumnNames();
		String[] out = new String[dcn.length + 1];
		out[0] = getResource("key");
		System.arraycopy(dcn, 0, out, 1, dcn.length);
		return out;
	}

	public ListIterator<String[]> listIterator(int from) {
		return data.createIterator(from);
	}

	public Iterator<String[]> createIterator() {
		return listIterator(0);
	}

	public String[][] getRows(String key) {
		return data.getRows(key);
	}

	public int count() {
		return data.getCount();
	}
	
	public int keyCount() {
		return data.getKeyCount();
	}
	
	public int lookup(String value) {
		return data.lookup(value);
	}
	
	public MatchingValueGenerator getMatchingValueGenerator() {
		return data.getMatchingValueGenerator();
	}

	protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
		return new LookupBase.LookupObject(MatchingLookupData.createMatchingLookup(f, useMapped));
	}

	/**
	 * Closes the shared data this instance obtained in start().
	 */
	protected void disposeData() throws Exception {
		data.close();
	}

	protected Class<?> getLookupDataClass() {
		return MatchingLookupData.class;
	}
}

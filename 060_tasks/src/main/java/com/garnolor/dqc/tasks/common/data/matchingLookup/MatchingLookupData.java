package com.garnolor.dqc.tasks.common.data.matchingLookup;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.tasks.common.data.ByteBufferAdapter;
import com.garnolor.dqc.tasks.common.data.ByteBufferRef;
import com.garnolor.dqc.tasks.common.data.LookupDataBase;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;

public class MatchingLookupData extends LookupDataBase {

	private final MatchingLookupHeader hdr;
	
	/**
	 * Constructor.
	 * 
	 * @param buffer
	 * @param offset
	 * @throws IOException
	 */
	private MatchingLookupData(ByteBufferRef buffer, int offset) throws IOException {
		super(buffer);
		
		hdr = new MatchingLookupHeader(buffer, offset);
		init(hdr.getLookupHeader(), hdr.getDataStoreHeader(), hdr.getColumnNames());
	}
	
	public MatchingLookupHeader getHeader() {
		return hdr;
	}
	
	/**
	 * Checks whether given string exists in this lookup.
	 * 
	 * @param matchingValue matching value - string, not null. Case sesnsitive!
	 * @return true/false
	 */
	public boolean matchingValueExists(String matchingValue) {
		// An index below zero means the value is not present.
		return getCorrespondingValue(matchingValue) >= 0;
	}
	
	public String[] getProposals(String key) {
		final int idx = getCorrespondingValue(key);
		
		if (idx < 0)
			return null;		
		else {
			// Each row holds all proposals stored for one matching value, one per column.
			final String[] proposals = dataStore.getRow(idx);
			
			if (proposals.length < 1)
				throw new IllegalStateException("zero proposals? how is that possible?");
			
			return proposals;
		}
	}
	
	/**
	 * Evaluates best differing bet for key value. Key is searched for, and in case of
	 * hit values are evaluated (if exactly one is found) or compared (if more than one is
	 * found - best match selected using edit distance).
	 * 
	 * @param key key to search for
	 * @param numDifferencesFound array on which number of differences between supplied key and best bet value is stored
	 * @param numProposals array on which number of best proposal (if any found) is stored.
	 * @return null if no proposals were found (and thus no best bet), best proposal otherwise..
	 */
	public String getBestBetFor(String key, int[] numDifferencesFound, int[] numProposals) {
		// The proposal count written is the number of equally best proposals, not the total.
		return evaluateProposals(key, getProposals(key), numDifferencesFound, numProposals);
	}
	
	public MatchingValueGenerator getMatchingValueGenerator() {
		return getStringLookupData().getMatchingValueGenerator();
	}


	/**
	 * The lowest case-insensitive edit distance wins; ties keep the earliest proposal, and
	 * countOfMin counts them, e.g. key "ab" against "ac","ad","ab" gives "ab", 0 differences,
	 * count 1.
	 */
	public static String evaluateProposals(String key, final String[] proposals, int[] numDifferencesFound, int[] numProposals) {
		// A key that is not found yields null and leaves both output arrays untouched.
		if (proposals == null)
			return null;
		else {
			AssertUtil.assertNotNull(key, "no key value??");
			
			int minDiff = StringDistanceFunctions.editDistance(StringUtil.toUpperCaseSafe(key), StringUtil.toUpperCaseSafe(proposals[0]));
			String out = proposals[0];
			int countOfMin = 1;
						
			for (int i = 1; i < proposals.length; i++) {
				int diff  = StringDistanceFunctions.editDistance(StringUtil.toUpperCaseSafe(key), StringUtil.toUpperCaseSafe(proposals[i]));
				
				if (diff < minDiff) {
					minDiff = diff;
					out = proposals[i];
					countOfMin = 1;
				} else if (diff == minDiff)
					countOfMin++;
			}	
			
			if (numDifferencesFound != null)
				numDifferencesFound[0] = minDiff;			
			
			if (numProposals != null)
				numProposals[0] = countOfMin;
				
			return out;
		}
	}
	
	public static MatchingLookupData createMatchingLookup(IBufferProvider bufferProvider, boolean useMapped) throws IOException {
		final ByteBufferRef buffer = createStorageForLookupFile(bufferProvider, useMapped);
		return new MatchingLookupData(buffer, 0);
	}

	public static MatchingLookupHeader readMatchingLookupHeader(IBuffer buffer) throws IOException {
		return new MatchingLookupHeader(new ByteBufferAdapter(buffer), 0);
	}
	
}

/*
 * Maps the input attributes of an Index, read from their positions in an attribute vector, to the
 * stored rows of output values, with a VectorIndexLookup delegate doing every search. Each public
 * call picks an executor: exact (every key value must be non-negative), prefix (trailing inputs
 * become wildcards) or masked (a per-position '!'/'?' pattern). A shared private path masks the
 * key, checks whether it can match, runs the lookup, and collapses the matches into one row, a
 * KEY_AMBIGUOUS row for several, or null for none. applyIndexToVector writes that row back into
 * the vector's output positions. The inherited IndexLookup data handling is switched off, and
 * close() closes only the delegate.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.data.table.IStringLookupFinder;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class IndexLookupAdapter extends IndexLookup implements IIndexLookup {

	//Definition of searching type execution strategy
	public static interface IVectorLookupExecutor{
		/**
		 * Each executor is used once per call in this order: maskKey, mightFind, performLookup,
		 * getMatchedResult; the masked and prefix executors collect matches in a set that is never
		 * cleared, so every call builds a new executor.
		 */
		boolean mightFind(int[] key);
		void maskKey(int[] key);
		boolean performLookup(int[] key) throws IOException;
		int[][] getMatchedResult();
	}


	/**
	 * Built with the index's input and output attribute counts and the same file; getIndexedValues
	 * and findApproximative are forwarded to it.
	 */
	protected final VectorIndexLookup delegate;
	/**
	 * inAttributeIndexes[i] is the vector slot of index.inAttributes[i], so key position i is read
	 * from that slot; outAttributeIndexes does the same for outputs.
	 */
	protected final int[] inAttributeIndexes;
	protected final int[] outAttributeIndexes;
	/**
	 * One '!' per input attribute, e.g. "!!!" for three inputs; substituted whenever a null mask
	 * is passed.
	 */
	private final String exactMask;
	private final Index index;

	public IndexLookupAdapter(Index index, File file, IProcessContext ctx) {
		// IndexLookup's constructor calls start() and getLookupData(), which this class overrides
		// to do nothing and return null, so the inherited data stays null, the preHashLen check is
		// skipped and no IndexLookupData is built.
		super(file,index,0, ctx);
		this.index = index;
		this.delegate = new VectorIndexLookup(index.inAttributes.length, index.outAttributes.length, file, ctx);
		AddressAttribute[] inAttrs = index.inAttributes;
		AddressAttribute[] outAttrs = index.outAttributes;

		inAttributeIndexes = new int[inAttrs.length];
		for (int i = 0; i < inAttrs.length; i++) {
			inAttributeIndexes[i] = inAttrs[i].attributeIndex;
		}
		outAttributeIndexes = new int[outAttrs.length];
		for (int i = 0; i < outAttrs.length; i++) {
			outAttributeIndexes[i] = outAttrs[i].attributeIndex;
		}
		exactMask = createExactMask(index.inAttributes.length);

	}

	private String createExactMask(int length) {
		FastStringBuffer fsb = new FastStringBuffer(length);
		for(int i=0; i<length; i++){
			fsb.append('!');
		}
		return fsb.toString();
	}

	@Override
	public Index getIndex() {
		return index;
	}

	public boolean applyIndexToVector(int[] attributes) {
		return applyIndexToVector(attributes, false, 0);
	}

	/**
	 * numSkippedAttributes 0 means an exact match; otherwise the last numSkippedAttributes inputs
	 * become wildcards, e.g. 4 inputs with 1 skipped gives a prefix length of 3.
	 */
	public boolean applyIndexToVector(int[] attributes, boolean force, int numSkippedAttributes) {
		IndexLookupAdapter.IVectorLookupExecutor executor = null;
		if(numSkippedAttributes==0){
			executor = new ExactLookupExecutor();
		} else {
			executor = new PrefixLookupExecutor(inAttributeIndexes.length - numSkippedAttributes);
		}
		return applyIndexToVector(attributes, force, executor);
	}

	public boolean applyIndexToVector(int[] attributes, boolean force, String mask) {
		if(mask == null) mask = getExactMask();

		IndexLookupAdapter.IVectorLookupExecutor executor = null;
		// Without any '?' the exact executor runs, which needs every key value non-negative
		// whatever the other mask characters are.
		if(mask.indexOf('?')<0){
			executor = new ExactLookupExecutor();
		} else {
			executor = new MaskedLookupExecutor(mask);
		}

		return applyIndexToVector(attributes, force, executor);
	}

	private boolean applyIndexToVector(int[] attributes, boolean force, IndexLookupAdapter.IVectorLookupExecutor executor) {
		// Old outputs are saved first so a failed lookup can leave the vector untouched and the
		// change flag can be computed.
		int[] old = new int[outAttributeIndexes.length];
		for (int i = 0; i < old.length; i++) {
			old[i] = attributes[outAttributeIndexes[i]];
		}
		int[] val = getDeterminedListFromVector(attributes, executor);

		// A null row (no match, or a key unusable at a required position) or a negative first
		// value such as KEY_AMBIGUOUS counts as failure; without force nothing changes, and with
		// force nothing changes if any current output is already negative.
		if (val == null || val[0] < 0) {
			if (!force) return false;
			for (int i = 0; i < old.length; i++) {
				if (old[i] < 0) return false;
			}
		}

		boolean hasChanged = false;
		for (int i = 0; i < outAttributeIndexes.length; i++) {
			// A forced failure writes VALUE_INVALID when nothing matched, or else the returned
			// negative values, e.g. old output 12 with an ambiguous match becomes -3 and the call
			// returns true.
			int v = (val == null) ? AddressAttribute.VALUE_INVALID : val[i];
			attributes[outAttributeIndexes[i]] = v;
			hasChanged |= old[i] != v;
		}
		return hasChanged;
	}

	public int getDeterminedValueFromList(int[] attributeValueList) {
		AssertUtil.assertTrue(outAttributeIndexes.length == 1, "Cannot get a single output attribute while there are more of them");
		// Any negative input gives VALUE_INVALID before any search.
		for (int i = 0; i < attributeValueList.length; i++) if (attributeValueList[i] < 0) return AddressAttribute.VALUE_INVALID;
		int[][] values = getIndexedValues(attributeValueList);
		// This path asks the delegate directly, so several matching rows give VALUE_INVALID here
		// rather than KEY_AMBIGUOUS.
		if (values == null || values.length != 1) return AddressAttribute.VALUE_INVALID;
		return values[0][0];
	}


	public int getDeterminedValueFromVector(int[] attributeVector, int numSkippedAttributes) {
		AssertUtil.assertTrue(outAttributeIndexes.length == 1, "Cannot get a single output attribute while there are more of them");
		// The prefix executor is used even for 0 skipped attributes; the prefix then covers the
		// whole key, so nothing is masked. The result can be KEY_AMBIGUOUS when several rows
		// match.
		IndexLookupAdapter.PrefixLookupExecutor client = new IndexLookupAdapter.PrefixLookupExecutor(inAttributeIndexes.length - numSkippedAttributes);
		int[] list = getDeterminedListFromVector(attributeVector, client);
		if (list == null) return AddressAttribute.VALUE_INVALID;
		return list[0];
	}

	public int getDeterminedValueFromVector(int[] attributes, String mask) {
		AssertUtil.assertTrue(outAttributeIndexes.length == 1, "Cannot get a single output attribute while there are more of them");
		if(mask == null) mask = getExactMask();

		// The masked executor is used even for an all-'!' mask, whereas applyIndexToVector and
		// getDeterminedListFromList switch to exact lookup when the mask has no '?'.
		MaskedLookupExecutor client = new MaskedLookupExecutor(mask);
		int[] list = getDeterminedListFromVector(attributes, client);
		if (list == null) return AddressAttribute.VALUE_INVALID;
		return list[0];
	}

	public int[] getDeterminedListFromList(int[] attributeValueList, String mask) {
		if(mask == null) mask = getExactMask();

		IndexLookupAdapter.IVectorLookupExecutor executor = null;
		if(mask.indexOf('?')<0){
			executor = new ExactLookupExecutor();
		} else {
			executor = new MaskedLookupExecutor(mask);
		}

		// attributeValueList itself becomes the key, so with a '?' mask its wildcard positions are
		// overwritten with -1 in the caller's array.
		return getDeterminedListFromList(attributeValueList, executor);
	}


	private int[] getDeterminedListFromVector(int[] attributeVector, IndexLookupAdapter.IVectorLookupExecutor executor) {
		// A separate key array is built, so masking never alters the caller's vector.
		int[] key = new int[inAttributeIndexes.length];
		for (int i = 0; i < key.length; i++) {
			key[i] = attributeVector[inAttributeIndexes[i]];
		}
		return getDeterminedListFromList(key, executor);
	}

	private int[] getDeterminedListFromList(int[] key, IndexLookupAdapter.IVectorLookupExecutor executor) {
		// Masking runs first so wildcard positions hold -1 for the search; mightFind then rejects
		// keys with a negative value at a required position without searching.
		executor.maskKey(key);
		if(!executor.mightFind(key)) return null;

		boolean found;
		try {
			found = executor.performLookup(key);
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}

		int[][] values = executor.getMatchedResult();

		// found is tested first, so the exact executor's result, which can be null, is not
		// dereferenced when nothing matched.
		if (!found || values.length == 0) return null;

		int res[] = new int[outAttributeIndexes.length];
		if (values.length > 1) {
			// Several distinct rows become one row of KEY_AMBIGUOUS, one entry per output
			// attribute, so the set's iteration order does not matter.
			for (int j = 0; j < outAttributeIndexes.length; j++) res[j] = IIndexLookup.KEY_AMBIGUOUS;
			return res;
		}
		// The single match is returned as the executor holds it, without copying.
		return values[0];
	}

	public String getExactMask() {
		return exactMask;
	}

	/**
	 * The executors pass maxErrors 0 and allowshift false, and treat a positive return as found.
	 */
	protected int findApproximative(int[] attributeValueList, int maxErrors, boolean allowshift, IStringLookupFinder.IClient client) throws IOException {
		return delegate.findApproximative(attributeValueList, maxErrors, allowshift,
				client);
	}

	protected int[][] getIndexedValues(int[] attributeValueList) {
		return delegate.getIndexedValues(attributeValueList);
	}

	@Override
	protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
		throw new IllegalStateException("Not implemented");
	}

	@Override
	protected Class getLookupDataClass() {
		throw new IllegalStateException("Not implemented");
	}

	@Override
	protected Object getLookupData() {
		// Returning null here and doing nothing in start() keep IndexLookup's constructor from
		// loading IndexLookupData.
		return null;
	}

	@Override
	protected void start() {
	}

	@Override
	protected void disposeData() throws Exception {
	}

	public void close() throws Exception {
		delegate.close();
	}

	//***************************************
	//Lookup vector executor that performs **
	//masked search like !?!?              **
	//***************************************
	private class MaskedLookupExecutor implements IndexLookupAdapter.IVectorLookupExecutor, IStringLookupFinder.IClient {

		private final String mask;
		/**
		 * Rows are wrapped in IntArray, so a row reported more than once counts as one match.
		 */
		private final Set<IndexLookupAdapter.IntArray> results = new HashSet<IndexLookupAdapter.IntArray>();

		public MaskedLookupExecutor(String mask) {
			AssertUtil.assertNotNull(mask, "Mask must be defined!");
			this.mask = mask;
		}

		public int[][] getMatchedResult(){
			int[][] res = new int[results.size()][];
			int i=0;
			for(Iterator<IndexLookupAdapter.IntArray> iterator = results.iterator(); iterator
					.hasNext();) {
				IndexLookupAdapter.IntArray ary = iterator.next();
				res[i++] = ary.array;
			}

			return res;
		}


		public boolean mightFind(int[] key) {
			for (int i = 0; i < key.length; i++) {
				// Only '!' positions must hold a non-negative value; characters other than '!' and
				// '?' neither require a value nor act as wildcards. mask must be at least as long
				// as the key, or charAt throws.
				if (key[i] < 0 && mask.charAt(i) == '!') return false;
			}

			return true;
		}

		@Override
		public boolean accept(Object search, int index, Object key,
				Object[] records, int errors) {

			for (int i = 0; i < records.length; i++) {
				// Each record is cast to int[], so the delegate must report its rows as int
				// arrays.
				results.add(new IndexLookupAdapter.IntArray((int[])records[i]));
			}
			return false;
		}

		@Override
		public boolean wildcard(Object search, int position) {
			// Tells the delegate's search which key positions match any value.
			return mask.charAt(position)=='?';
		}

		@Override
		public boolean performLookup(int[] key) throws IOException {
			return findApproximative(key,
					0, false, this) > 0;
		}

		@Override
		public void maskKey(int[] key) {
			//clear the values at the wildcard positions
			for (int i=0; i<key.length; i++) {
				// Wildcard positions become -1, e.g. mask "!?!" turns {5,7,9} into {5,-1,9}.
				if (mask.charAt(i)=='?' && key[i]>=0) 
					key[i] = -1;
			}

		}

	}

	//**********************************
	//Lookup vector executor which just**
	//searches for some prefix        **
	//**********************************
	private class PrefixLookupExecutor implements IndexLookupAdapter.IVectorLookupExecutor, IStringLookupFinder.IClient{

		/**
		 * Key positions from this index onward are wildcards; positions before it are required.
		 */
		private final int firstWildCard;
		private final Set<IndexLookupAdapter.IntArray> results = new HashSet<IndexLookupAdapter.IntArray>();

		public PrefixLookupExecutor(int prefixLen) {
			this.firstWildCard = prefixLen;
		}

		@Override
		public boolean accept(Object search, int index, Object key, Object[] records, int errors) {
			for (int i = 0; i < records.length; i++) {
				results.add(new IndexLookupAdapter.IntArray((int[])records[i]));
			}

			return false;
		}

		@Override
		public boolean wildcard(Object search, int position) {
			// Every position at or beyond the prefix length counts as a wildcard during the
			// search.
			return firstWildCard <= position;
		}

		public int[][] getMatchedResult(){
			int[][] res = new int[results.size()][];
			int i=0;
			for(Iterator<IndexLookupAdapter.IntArray> iterator = results.iterator(); iterator
					.hasNext();) {
				IndexLookupAdapter.IntArray ary = iterator.next();
				res[i++] = ary.array;
			}

			return res;
		}


		public boolean mightFind(int[] key) {
			for (int i = 0; i < key.length; i++) {
				// Only the prefix needs non-negative values, e.g. prefix 2 accepts {5,7,-1} but
				// rejects {-1,7,9}.
				if (key[i] < 0 && i < firstWildCard) return false;
			}

			return true;
		}

		@Override
		public boolean performLookup(int[] key) throws IOException {
			return findApproximative(key,
					0, false, this) > 0;
		}

		@Override
		public void maskKey(int[] key) {
			//mask from the first wildcard
			for (int i=firstWildCard; i<key.length; i++) {
				// With 3 inputs and prefix 2, {5,7,9} becomes {5,7,-1}.
				if (key[i]>=0) key[i] = -1;
			}

		}
	}


	//****************************
	//Exact match lookup executor*
	//****************************
	private class ExactLookupExecutor implements IndexLookupAdapter.IVectorLookupExecutor {
		/**
		 * Stays null until performLookup runs, and holds whatever the delegate returned.
		 */
		private int[][] result;

		@Override
		public int[][] getMatchedResult() {
			return result;
		}
		public boolean mightFind(int[] key) {
			for (int i = 0; i < key.length; i++) {
				// Any negative key value rules out an exact match before the delegate is asked.
				if (key[i] < 0) return false;
			}
			return true;
		}
		@Override
		public boolean performLookup(int[] key) {
			// Uses the delegate's direct value lookup, not its approximate search.
			this.result = getIndexedValues(key);
			return this.result != null && this.result.length > 0;
		}
		@Override
		public void maskKey(int[] key) {
			//nothing to change
		}
	}

	/***
	 * Wraps an array of ints allowing quick equality check
	 */
	private static class IntArray implements Comparable {

		/**
		 * Stored without copying, so getMatchedResult hands back the delegate's own arrays.
		 */
		private final int[] array;	

		public IntArray(int[] array) {
			this.array = array;
		}

		@Override
		public int compareTo(Object o) {
			// Orders by length first, then element by element; a null or non-IntArray argument
			// gives -1.
			if (o == null) return -1;
			if (!(o instanceof IntArray)) return -1;

			IntArray other = (IntArray)o;
			if (other.array == null) 
				return (array == null) ? 0 : -1;
			if (array == null) return 1;

			int diff = array.length - other.array.length;
			if (diff != 0) return diff;

			for (int i=0; i<array.length; i++) {
				diff = array[i] - other.array[i];
				if (diff != 0) return diff;
			}

			return 0;
		}

		@Override
		public boolean equals(Object obj) {
			// The identity check comes first; otherwise equal lengths and equal elements mean
			// equal.
			if (super.equals(obj)) return true;
			if (!(obj instanceof IntArray)) return false;

			return compareTo(obj)==0;
		}

		@Override
		public int hashCode() {
			// Content-based and consistent with equals, e.g. {1,2} gives (7*31+1)*31+2 = 6760.
			int hash = 7;

			for (int i=0; i<array.length; i++){
				hash = 31 * hash + array[i];
			}
			return hash;
		}
	}

}

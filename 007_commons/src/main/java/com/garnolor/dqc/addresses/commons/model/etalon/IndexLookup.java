package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupBase;

import java.io.File;

/**
 * A lookup performing index vector -> vector mapping
 */
public class IndexLookup extends LookupBase {
	/**
	 * Same value as IIndexLookup.KEY_AMBIGUOUS.
	 */
	public static final int KEY_AMBIGUOUS = -3;
	private final File file;
	private final IndexLookupData data;
	private final Index index;
	private final int preHashLen;

	public IndexLookup(File f, Index index, int preHashLen, IProcessContext ctx) {
		super(f, ctx!=null, ctx);
		this.file = f;
		this.index = index;
		this.preHashLen = preHashLen;
		
		// start() runs before data is read, so subclasses that override start() or getLookupData()
		// leave data null.
		start();
		this.data = (IndexLookupData)getLookupData();
		// A mismatch is only reported to stderr. Construction goes on with the stored fast lookup
		// size.
		if (data != null && data.getFastLookupSize() != preHashLen)
			System.err.println("CODE: IndexLookup: preHashLen is not the same!");
	}

	/**
	 * Returns the RESULT attribute value at the vector position 0 when applying the index to the given attribute value list.
	 * @param attributeValueList values of the index input attributes
	 */
	public int getDeterminedValueFromList(int[] attributeValueList) {
		return data.getDeterminedValueFromList(attributeValueList);
	}

	/**
	 * Returns the RESULT attribute value at the vector position 0 when applying the index to the given attribute vector (array).
	 * @param attributeVector vector of attributes to find the index value
	 * @param numSkippedAttributes number of index input attributes to skip
	 */
	public int getDeterminedValueFromVector(int[] attributeVector, int numSkippedAttributes) {
		return data.getDeterminedValueFromVector(attributeVector, numSkippedAttributes);
	}
	
	/**
	 * Applies index to the vector provided
	 * @param attributeVector vector of attributes to find the index value (works in place, can be changed)
	 * @return true if any output attribute changed 
	 */
	public boolean applyIndexToVector(int[] attributeVector) {
		return data.applyIndexToVector(attributeVector);
	}
	
	/**
	 * Applies index to the vector provided
	 * @param attributeVector vector of attributes to find the index value (works in place, can be changed)
	 * @param force forces the application of the index
	 * @param numSkippedAttributes number of index input attributes to skip
	 * @return true if any output attribute changed 
	 */
	public boolean applyIndexToVector(int[] attributeVector, boolean force, int numSkippedAttributes) {
		return data.applyIndexToVector(attributeVector, force, numSkippedAttributes);
	}

	public String getFriendlyName() {
		return index.friendlyName;
	}
	
	public Index getIndex() {
		return index;
	}

	@Override
	protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
		// Built from the file, index and preHashLen given to the constructor.
		return new LookupBase.LookupObject(IndexLookupData.createIndexLookupData(file, index, preHashLen));
	}

	@Override
	protected void disposeData() throws Exception {
		// Throws a NullPointerException if data was never loaded.
		data.close();
	}

	@Override
	protected Class getLookupDataClass() {
		return IndexLookupData.class;
	}
}

/*
 * Links a composite attribute to its left and right component keys. It uses a VectorIndexLookup
 * keyed by two ints, read from the file passed in. Seeking the pair (left, right) gives the
 * composite value as the entry's index, and seeking a value gives back its key pair. The
 * superclass's lookup-data hooks do no work here: two throw, one returns null and two are empty.
 * All data access therefore goes through the delegate.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.VectorIndexLookup;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.data.table.ISeekInfo;

import java.io.File;
import java.io.IOException;

public class VectorBasedCompositeAttributeLookup extends CompositeAttributeLookup {

	private final VectorIndexLookup delegate;
	private final AddressAttribute attribute;

	public VectorBasedCompositeAttributeLookup(AddressAttribute attribute,
			File f, IProcessContext ctx) {
		super(attribute, f, 0, ctx);
		this.attribute = attribute;
		delegate =  new VectorIndexLookup(2, 0, f, ctx);
	}

	/**
	 * Any negative input short-circuits the lookup. If either side is VALUE_NOT_DEFINED the result
	 * is VALUE_NOT_DEFINED, and otherwise it is VALUE_INVALID. For example, (NOT_DEFINED, INVALID)
	 * gives NOT_DEFINED and (INVALID, 7) gives INVALID.
	 */
	public int getCorrespondingValue(int left, int right) {
		if (left < 0 || right < 0) {
			if (left == AddressAttribute.VALUE_NOT_DEFINED || right == AddressAttribute.VALUE_NOT_DEFINED) {
				return AddressAttribute.VALUE_NOT_DEFINED;
			}
			return AddressAttribute.VALUE_INVALID;
		}
		int[] key =  new int[]{left, right};
		try {
			ISeekInfo seekInfo = delegate.seek(key );
			// Two valid keys that form no known pair give VALUE_INVALID.
			if (seekInfo == null) {
				return AddressAttribute.VALUE_INVALID;
			}
			return seekInfo.getIndex();
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	public AddressAttribute getAttribute() {
		return attribute;
	}

	/**
	 * This is the reverse lookup that expandCompositeAttribute uses. It returns the stored {left,
	 * right} key, or null for a negative or unknown value.
	 */
	public int[] getCompounds(int val) {
		if (val < 0) {
			return null;
		}
		try {
			ISeekInfo seekInfo = delegate.seek(val);
			if (seekInfo == null) {
				return null;
			}
			return (int[])seekInfo.getKey();
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
		
	}
	
	@Override
	protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
		throw new IllegalStateException("Not implemented");
	}

	@Override
	protected Object getLookupData() {
		return null;
	}

	@Override
	protected Class getLookupDataClass() {
		throw new IllegalStateException("Not implemented");
	}

	@Override
	protected void disposeData() throws Exception {
	}

	@Override
	protected void start() {
	}
}

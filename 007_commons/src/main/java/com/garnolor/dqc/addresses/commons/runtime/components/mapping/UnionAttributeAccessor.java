package com.garnolor.dqc.addresses.commons.runtime.components.mapping;

import com.garnolor.dqc.addresses.commons.runtime.components.DictionaryAddressComponentRuntime;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;

/**
 * A wrapper of {@link AttributeAccessor}, which for the accessed atomic component maps an original value in the
 * input to the value of the union component.
 *
 */
public class UnionAttributeAccessor implements IAttributeAccessor {

	/** Accessor used for accessing the simple atomic attribute */
	private AttributeAccessor simpleAttributeAccessor;
	/** Lookup for converting the simple atomic attribute value to the a {@code String} representation */
	private final StringLookup simpleAttributeLookup;
	/** Lookup for converting the union atomic attribute value to the a {@code String} representation */
	private final StringLookup unionAttributeLookup;

	/**
	 * Creates new {@link UnionAttributeAccessor} for the atomic component specified by {@code ec} which should able
	 * to map a value to the union component specified by {@code uac}
	 */
	public UnionAttributeAccessor(DictionaryAddressComponentRuntime ec, DictionaryAddressComponentRuntime uac) {
		this.simpleAttributeAccessor = new AttributeAccessor(ec);
		this.simpleAttributeLookup = ec.getLookup();
		this.unionAttributeLookup = uac.getLookup();
	}

	@Override
	public int getAttributeValue(int[] attributes) {
		// Negative means absent, and it is normalised to -1 without consulting either lookup.
		int val = simpleAttributeAccessor.getAttributeValue(attributes);
		if (val < 0) {
			return -1;
		}
		// Translation goes through the string form: atomic index, then atomic string, then union
		// index. A string unknown to the union lookup yields whatever that lookup returns for a
		// miss.
		String av = simpleAttributeAccessor.getCorrespondingString(attributes);
		return unionAttributeLookup.lookup(av);
	}

	@Override
	public String getCorrespondingString(int[] attributes) {
		int val = simpleAttributeAccessor.getAttributeValue(attributes);
		if (val < 0) {
			return null;
		}
		return simpleAttributeAccessor.getCorrespondingString(attributes);
	}

	@Override
	public void setAttributeValue(int[] entityValues, int value) {
		// This is the reverse path: union index, then string, then atomic index. The union value
		// must have a string that also exists in the atomic lookup.
		String av = unionAttributeLookup.getStringValue(value);
		int index = simpleAttributeLookup.lookup(av);
		simpleAttributeAccessor.setAttributeValue(entityValues, index);
	}

}

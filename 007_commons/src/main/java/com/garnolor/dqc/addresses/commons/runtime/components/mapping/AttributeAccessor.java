package com.garnolor.dqc.addresses.commons.runtime.components.mapping;

import com.garnolor.dqc.addresses.commons.model.uiradr.UirAdrComponents;
import com.garnolor.dqc.addresses.commons.runtime.components.DictionaryAddressComponentRuntime;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;

/**
 * Implementation of {@link IAttributeAccessor} for an atomic component.
 *
 */
public class AttributeAccessor implements IAttributeAccessor {

	/** Index of the input attribute used by the atomic component. */
	private final int attrIndex;
	/** {@link StringLookup} used for converting {@code int} value to the output {@code String} */
	private final StringLookup lookup;

	/**
	 * Creates new {@link AttributeAccessor} for the given atomic address component runtime {@code ec}
	 */
	public AttributeAccessor(DictionaryAddressComponentRuntime ec) {
		// The index is fixed once per accessor, so every later read and write touches the same
		// slot of the attribute array.
		this.attrIndex = UirAdrComponents.AttributeComponentMapper.getAttributeFor(ec.getConfig());
		this.lookup = ec.getLookup();
	}

	@Override
	public int getAttributeValue(int[] attrs) {
		return attrs[attrIndex];
	}

	@Override
	public String getCorrespondingString(int[] attrs) {
		int val = getAttributeValue(attrs);
		// Negative values mark an absent value; they are returned as null instead of being passed
		// to the lookup.
		if (val < 0) {
			return null;
		}
		return lookup.getStringValue(val);
	}

	@Override
	public void setAttributeValue(int[] attrs, int value) {
		// Writes the raw int without checking it against the lookup, so callers must supply a
		// value valid for this component.
		attrs[attrIndex] = value;
	}

}

/*
 * Defines an index whose input attributes are the mandatory ones followed by the optional ones,
 * joined in that order for the base Index, while each group also stays readable on its own.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.commons.util.ArrayUtil;

public class PrefixIndex extends Index {
	public final AddressAttribute[] mandatoryInAttributes;
	public final AddressAttribute[] optionalInAttributes;

	public PrefixIndex(String friendlyName, AddressAttribute[] mandatoryInAttributes, AddressAttribute[] optionalInAttributes, AddressAttribute outAttribute) {
		super(friendlyName, (AddressAttribute[])ArrayUtil.joinArrays(new Object[] { mandatoryInAttributes, optionalInAttributes }), outAttribute);
		this.mandatoryInAttributes = mandatoryInAttributes;
		this.optionalInAttributes = optionalInAttributes;
		
	}
}

/*
 * Pairs a display name with the ordered input attributes that form a lookup key and the output
 * attributes they determine. The single-output constructor wraps out in a one-element array, and
 * arrays are stored without copying.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;

/**
 * Definition of the attribute vector mappings
 */
public class Index {
	public Index(String friendlyName, AddressAttribute[] in, AddressAttribute out) {
		this.friendlyName = friendlyName;
		this.inAttributes = in;
		this.outAttributes = new AddressAttribute[]{out};
	}
		
	public Index(String friendlyName, AddressAttribute[] in, AddressAttribute[] out) {
		this.friendlyName = friendlyName;
		this.inAttributes = in;
		this.outAttributes = out;
	}

	public final String friendlyName;
	public final AddressAttribute[] inAttributes;
	public final AddressAttribute[] outAttributes;
}

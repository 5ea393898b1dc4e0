/*
 * Immutable pair of a product id and its display label from a license; the constructor rejects a
 * null for either through AssertUtil before assigning it.
 */
package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.util.AssertUtil;

public class LicenseProduct {

	private final String id;
	private final String label;

	public LicenseProduct(String id, String label) {
		super();
		
		AssertUtil.assertNotNull(id, "Id of product in licence must not be null.");
		this.id = id;
		
		AssertUtil.assertNotNull(label, "Label of product in licence must not be null.");
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

}

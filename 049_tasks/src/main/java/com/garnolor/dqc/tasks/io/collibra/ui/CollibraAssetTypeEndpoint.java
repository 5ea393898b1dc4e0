/*
 * Configures an endpoint for the assetTypes object, filtered by parentId and name; no type
 * parameter name is set.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.tasks.io.collibra.read.CollibraUrl;

public class CollibraAssetTypeEndpoint  extends CollibraObjectEndpoint implements ICollibraObjectNameEndpoint {
	private CollibraUrl curl;
	private String baseUrl;
	
	private static final String COBJECT = "assetTypes";
	private static final String PARENT = "parentId";
	
	public CollibraAssetTypeEndpoint(final String baseUrl) {
		this.baseUrl = baseUrl;
		super.curl = new CollibraUrl(this.baseUrl);
		super.curl.setCobject(COBJECT);
		super.setParent(PARENT);		
		// Copies the new URL into the base class so building and paging use it.
		super.setParentCurl();
	}

}

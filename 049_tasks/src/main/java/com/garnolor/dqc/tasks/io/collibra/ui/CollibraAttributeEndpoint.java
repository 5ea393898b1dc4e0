/*
 * Configures an endpoint for the attributes object, filtered by assetId as parent and by one or
 * more typeIds parameters.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.tasks.io.collibra.read.CollibraUrl;

public class CollibraAttributeEndpoint extends CollibraObjectEndpoint implements ICollibraObjectAttributeTypeEndpoint {
	private CollibraUrl curl;
	private String baseUrl;
	
	private static final String COBJECT = "attributes";
	private static final String PARENT = "assetId";
	private static final String TYPE = "typeIds";
		
	public CollibraAttributeEndpoint(final String baseUrl) {
		this.baseUrl = baseUrl;
		super.curl = new CollibraUrl(this.baseUrl);
		super.curl.setCobject(COBJECT);
		super.setType(TYPE);
		super.setParent(PARENT);
		// Must follow the URL creation so the base class builds the same URL the filters change.
		super.setParentCurl();
	}

}

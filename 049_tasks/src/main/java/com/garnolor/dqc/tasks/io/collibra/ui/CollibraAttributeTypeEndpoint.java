/*
 * Configures an endpoint for the attributeTypes object, filtered by parentId and by name.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.tasks.io.collibra.read.CollibraUrl;

public class CollibraAttributeTypeEndpoint extends CollibraObjectEndpoint implements ICollibraObjectNameEndpoint {
	private CollibraUrl curl;
	private String baseUrl;
	
	private static final String COBJECT = "attributeTypes";
	private static final String PARENT = "parentId";
	
	public CollibraAttributeTypeEndpoint(final String baseUrl) {
		this.baseUrl = baseUrl;
		super.curl = new CollibraUrl(this.baseUrl);
		super.curl.setCobject(COBJECT);
		super.setParent(PARENT);		
		// Must follow the URL creation so the base class builds the URL the filters change.
		super.setParentCurl();
	}

}

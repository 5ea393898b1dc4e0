/*
 * Configures an endpoint for the communities object, filtered by parentId and by name.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.tasks.io.collibra.read.CollibraUrl;

public class CollibraCommunityEndpoint  extends CollibraObjectEndpoint implements ICollibraObjectNameEndpoint{
	private String baseUrl;
	
	private static final String COBJECT = "communities";
	private static final String PARENT = "parentId";

	public CollibraCommunityEndpoint(final String baseUrl) {
		this.baseUrl = baseUrl;
		// Assigns the curl field inherited from the object endpoint, which setParentCurl then
		// hands to the base class.
		curl = new CollibraUrl(this.baseUrl);
		curl.setCobject(COBJECT);
		super.setParent(PARENT);		
		super.setParentCurl();
	}
	
}

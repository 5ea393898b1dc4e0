/*
 * Configures an endpoint for the domains object, filtered by communityId as parent and typeId as
 * type.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.tasks.io.collibra.read.CollibraUrl;

public class CollibraDomainEndpoint extends CollibraObjectEndpoint implements ICollibraObjectDomainEndpoint {
	private CollibraUrl curl;
	private String baseUrl;
	
	private static final String COBJECT = "domains";
	private static final String PARENT = "communityId";
	private static final String TYPE = "typeId";
	
	public CollibraDomainEndpoint(final String baseUrl) {
		this.baseUrl = baseUrl;
		super.curl = new CollibraUrl(this.baseUrl);
		super.curl.setCobject(COBJECT);
		super.setParent(PARENT);
		super.setType(TYPE);
		// Runs last so the base class builds and pages the URL created above.
		super.setParentCurl();
	}
	
}

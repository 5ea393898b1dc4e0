/*
 * Configures an endpoint for the assets object, filtered by domainId as parent and typeId as type.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.tasks.io.collibra.read.CollibraUrl;

public class CollibraAssetEndpoint extends CollibraObjectEndpoint implements ICollibraObjectAssetEndpoint{
	private CollibraUrl curl;
	private String baseUrl;
	
	private static final String COBJECT = "assets";
	private static final String PARENT = "domainId";
	private static final String TYPE = "typeId";
	
	public CollibraAssetEndpoint(final String baseUrl) {
		this.baseUrl = baseUrl;
		super.curl = new CollibraUrl(this.baseUrl);
		super.curl.setCobject(COBJECT);		
		super.setType(TYPE);
		super.setParent(PARENT);
		// Runs last so the inherited paging and URL methods use the CollibraUrl created above.
		super.setParentCurl();
	}
}

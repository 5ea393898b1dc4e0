/*
 * Configures an endpoint for the relations object, filtered by source id, target id and relation
 * type id. Each setter replaces its earlier value.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.tasks.io.collibra.read.CollibraUrl;

public class CollibraRelationEndpoint extends CollibraEndpoint implements ICollibraRelationEndpoint{
	
	private String baseUrl;
	
	private static final String COBJECT = "relations";
	
	private static final String SOURCEID = "sourceId";
	private static final String TARGETID = "targetId";
	private static  final String TYPEID = "relationTypeId";
		
	
	public CollibraRelationEndpoint(String baseUrl) {
		this.baseUrl = baseUrl;
		// Extends CollibraEndpoint directly, so the base class curl is assigned here and no
		// setParentCurl step is needed.
		curl = new CollibraUrl(this.baseUrl);
		curl.setCobject(COBJECT);
	}
	
        public void setFilterByType(final String type) {
            curl.removeParameterByName(TYPEID);
            curl.setParameter(TYPEID, type);
        }
        
	@Override
	public void setFilterByTarget(final String target) {
		curl.removeParameterByName(TARGETID);
		curl.setParameter(TARGETID, target);		
	}

	@Override
	public void setFilterBySource(final String source) {
		curl.removeParameterByName(SOURCEID);
		curl.setParameter(SOURCEID, source);		
		
	}
}

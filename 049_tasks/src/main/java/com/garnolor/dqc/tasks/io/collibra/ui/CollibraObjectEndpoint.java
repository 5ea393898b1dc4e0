/*
 * Adds parent, name, community and type filters on top of the shared endpoint URL. Subclass
 * constructors create a CollibraUrl in this class's curl field and set the parameter names for
 * parent and type. They then call setParentCurl, after which these filters and the base class
 * paging act on one URL.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.tasks.io.collibra.read.CollibraUrl;

public abstract class CollibraObjectEndpoint extends CollibraEndpoint {
	
	protected CollibraUrl curl;
	private String parent;
	private String type;
	
	
	protected void setParentCurl() {		
		// Without this the base class field stays null, and buildUrl or setOffset would throw
		// NullPointerException.
		super.curl = this.curl;
	}
		
	protected void setParent(final String parent) {
		this.parent = parent;
	}
	
	protected void setType(final String type) {
		this.type = type;
	}
		
	public void setFilterByParent(final String parentId) {
		// Removing first makes each filter replace its earlier value instead of repeating the
		// parameter.
		super.curl.removeParameterByName(parent);
		super.curl.setParameter(parent, parentId);			
	}
		
	public void setFilterByName(final String name) {
		super.curl.removeParameterByName("name");
		super.curl.setParameter("name", name);
	}
	
	public void setFilterByCommunityId(final String communityId) {
		super.curl.removeParameterByName("communityId");
		super.curl.setParameter("communityId", communityId);
	}
	
	public void setFiltersByTypes(final String[] typeIds) {		
		Integer i = 0;
		while(i < super.curl.getParametersSize()) {
			super.curl.removeParameterByName(type);
			i++;
		}
		
		// Null ids are skipped, and every other id becomes its own parameter, such as
		// typeId=a&typeId=b.
		for(String typeId: typeIds) {
			if(typeId != null) {
				super.curl.setParameter(type, typeId);
			}
		}
		
	}
	
	public void addFilterByType(final String typeId) {		
		// Appends without removing, so repeated calls accumulate type values.
		super.curl.setParameter(type, typeId);
	}

}

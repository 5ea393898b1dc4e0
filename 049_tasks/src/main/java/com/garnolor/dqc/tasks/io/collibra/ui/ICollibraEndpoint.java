/*
 * Common contract for a pageable endpoint: set an offset, read the page size, and build or fetch
 * the URL.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import java.io.UnsupportedEncodingException;

public interface ICollibraEndpoint {
	
	public void buildUrl() throws UnsupportedEncodingException;
	public String getEndpointUrl() throws UnsupportedEncodingException;
	public void setOffset(Integer offset);	
	public Integer getLimit();
		
}

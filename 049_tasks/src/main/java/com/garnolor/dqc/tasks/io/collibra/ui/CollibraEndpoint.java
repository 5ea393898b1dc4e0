/*
 * Holds the CollibraUrl that a subclass must assign before any call, and exposes paging and URL
 * building on it.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.tasks.io.collibra.read.CollibraUrl;

import java.io.UnsupportedEncodingException;

public class CollibraEndpoint {
	protected CollibraUrl curl;
					
	public void setOffset(Integer offset) {
		curl.setOffset(offset);
	}
	
	public Integer getLimit() {
		return curl.getLimit();
	}
		
	public void buildUrl() throws UnsupportedEncodingException {
		curl.buildUrl();
	}

	/**
	 * Rebuilds before returning, so the result reflects the current offset and filters.
	 */
	public String getEndpointUrl() throws UnsupportedEncodingException {
		this.buildUrl();
		return curl.getUrl();
	}

}

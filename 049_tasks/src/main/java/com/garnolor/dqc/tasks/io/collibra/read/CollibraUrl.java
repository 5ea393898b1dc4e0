/*
 * Assembles a REST 2.0 query URL from a base address, an object path, an offset and an ordered
 * list of name/value parameters. The constructor and removeParameters both seed the list with
 * three meta parameters, and filters are appended after them. getUrl returns only what the last
 * buildUrl call produced, and null before the first.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

public class CollibraUrl {
	private String cobject;
	private String baseUrl;
	private String url = null;
	private int offset;
	/**
	 * Page size sent as the limit parameter; RequestIterator copies it to detect the last page.
	 */
	private final int limit=10000;
	private LinkedList<UrlParameter> parameters;
	
	public CollibraUrl(final String baseUrl) {
		parameters = new LinkedList<>();
		this.baseUrl = baseUrl;
		setMetaParameters();
	}
	
	public void setOffset(final int offset) {
		this.offset = offset;
	}
	
	public int getLimit() {
		return this.limit;
	}
	
	public void setMetaParameters() {
		setParameter("excludeMeta", "false");
		setParameter("nameMatchMode", "EXACT");
		setParameter("limit", Integer.toString(limit));
	}
	
	public void setCobject(final String cobject) {
		this.cobject = cobject;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setParameter(final String name, final String value) {
		// Appends without checking for an existing name, so callers remove first when a value must
		// replace an old one.
		parameters.add(new UrlParameter(name, value));
	}
	
	public void removeParameterByName(String name) {
		parameters.removeIf(parameter -> parameter.getName().equals(name));
	}
	
	public Integer getParametersSize() {
		return parameters.size();
	}
	
	public void removeParameters() {
		parameters.clear();
		setMetaParameters();
	}
	
	public void buildUrl() throws UnsupportedEncodingException {
		String s = "";
		String o = Integer.toString(offset);
		for(int i=0; i<parameters.size(); i++) {
			// Only values are URL-encoded. For assets at offset 20000 this yields
			// base/rest/2.0/assets?offset=20000&excludeMeta=false&nameMatchMode=EXACT&limit=10000,
			// then any filters.
			s += "&" + parameters.get(i).getName() + "=" + URLEncoder.encode(parameters.get(i).getValue(), "UTF-8");
		}
		url = baseUrl + "/rest/2.0/" + cobject + "?offset=" + o + s;
	}
	
	private class UrlParameter {
		private String name;
		private String value;
		
		public UrlParameter(String name, String value) {
			this.name = name;
			this.value = value;
		}
				
		public String getName() {
			return name;
		}
		
		public String getValue() {
			return value;
		}
	}
}

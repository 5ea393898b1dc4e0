package com.garnolor.dqc.commons.url;

/**
 * HTTP header configuration interface.
 * 
 * 
 */
public interface IHttpHeaders {

	/**
	 * Set header value
	 * 
	 * @param name
	 *            header name
	 * @param value
	 *            header value
	 */
	void setHeader(String name, String value);
}

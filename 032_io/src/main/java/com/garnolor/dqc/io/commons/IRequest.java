/*
 * Request abstraction exposing the body stream, parsed content type and length, header names and
 * values, per-request attributes, caller identity, request time and correlation id; header values
 * and attributes are typed only as Object.
 */
package com.garnolor.dqc.io.commons;

import com.garnolor.dqc.commons.security.IIdentity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/** Basic Request methods used by standard libraries. */
public interface IRequest {

	/**
	 * Header names that can be passed to getRequestHeader.
	 */
	public static final String HDR_CONTENT_TYPE = "Content-Type";
	public static final String HDR_CONTENT_LENGTH = "Content-Length";


	public InputStream getInputStream() throws IOException;

	public MimeType getContentType();

	public long getContentLength();

	public Set<String> getRequestHeaders();

	public Object getRequestHeader(String headerName);

	public Object getAttribute(String key);

	public void setAttribute(String key, Object value);

	public IIdentity getUserIdentity();

	public long getRequestTime();

	public long getCorrelationId();
}

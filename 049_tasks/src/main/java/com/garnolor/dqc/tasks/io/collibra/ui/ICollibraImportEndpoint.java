/*
 * Contract for an endpoint that builds a URL and turns an import file into an HTTP request; this
 * may fail with IO or encoding errors.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.io.http.HttpClientRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public interface ICollibraImportEndpoint {
 
	public void buildUrl();
	public String getEndpointUrl() throws UnsupportedEncodingException;
	public HttpClientRequest getHttpRequest(final File importFile ) throws UnsupportedEncodingException,  UnsupportedOperationException, IOException;
}

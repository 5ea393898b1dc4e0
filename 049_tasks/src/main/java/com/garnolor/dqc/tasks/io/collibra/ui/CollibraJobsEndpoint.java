/*
 * Creates a GET request for one job by id, at base/rest/2.0/jobs/jobId, with a JSON content type
 * header.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientRequest;

public class CollibraJobsEndpoint {
	private static final String  COBJECT = "jobs";
	private static final String RESTPART = "/rest/2.0/";
	
	private String url;
	private String baseUrl;
	
	private HttpClientRequest request;
	
	public CollibraJobsEndpoint(final String baseUrl) {
		this.baseUrl = baseUrl;	
	}
	
	public HttpClientRequest getHttpGetRequest(final String jobId) {	    
	    // Each call rebuilds the URL and replaces the stored request, so both fields hold the last
	    // job id asked for.
	    buildUrl(jobId);
	    request = new CommonHttpClient().createGetRequest(url);
	    request.addHeader("Content-Type", "application/json");
		return request;
	}
	
	private void buildUrl(final String jobId) {
		url =  baseUrl + RESTPART + COBJECT + "/" + jobId;
	}

}

/*
 * Downloads a page over HTTP with GET or POST and returns it parsed as a DOM Document through
 * HtmlUtils.parseXhtmlDocument. Every request goes through one CommonHttpClient held for the
 * agent's lifetime. Cookies read or set here and the timeout of the latest call therefore apply to
 * that shared client, and dispose releases it.
 */
package com.garnolor.dqc.tasks.common.io.html;

import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.HttpClientRequest;
import com.garnolor.dqc.io.http.HttpClientResponse;
import com.garnolor.dqc.io.http.RequestTimeoutException;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.w3c.dom.Document;

public class HttpAgent {
	
	private CommonHttpClient client = new CommonHttpClient();

	public Map<String, String> getCookies(URL url) throws IOException {
		return client.getCookies(url);
	}

	public void setCookies(URL url, Map<String, String> cookies) {
		client.setCookies(url, cookies);
	}

	public Document dowloadByGet(String url, long timeout) throws IOException, HttpClientException, RequestTimeoutException {
		return downloadByGet(url, null, timeout);
	}
	
	public Document downloadByGet(String url, Map<String,String> headers, long timeout) throws IOException, HttpClientException, RequestTimeoutException {
		// The timeout is set on the shared client, not on the request, so it stays in force for
		// later calls until another call changes it.
		client.setTimeout(timeout);
		HttpClientRequest request = client.createGetRequest(url);
		// Headers may be null. Each given entry is set on the request before caching is disabled.
		if (headers != null) {
			for (Map.Entry<String,String> entry: headers.entrySet()) {
				request.setHeader(entry.getKey(), entry.getValue());
			}
		}
		request.disableCaching();
		HttpClientResponse response = client.makeRequest(request);
		return HtmlUtils.parseXhtmlDocument(response);
	}
	
	public Document downloadByPost(String url, Map<String,String> data, long timeout) throws IOException, HttpClientException, RequestTimeoutException {
		return downloadByPost(url, null, data, timeout);
	}	
	
	public Document downloadByPost(String url, Map<String,String> headers, Map<String,String> data, long timeout) throws IOException, HttpClientException, RequestTimeoutException {
		client.setTimeout(timeout);
		HttpClientRequest request = client.createPostRequest(url);
		if (headers != null) {
			for (Map.Entry<String,String> entry: headers.entrySet()) {
				request.setHeader(entry.getKey(), entry.getValue());
			}
		}		
		request.disableCaching();
		// Form data is encoded as UTF-8 after the headers and caching are set.
		request.setPayload(data, "UTF-8");
		HttpClientResponse response = client.makeRequest(request);
		return HtmlUtils.parseXhtmlDocument(response);		
	}
	
	/**
	 * Make sure to call this method on http agent in order to release all resources.
	 */
	public void dispose(){
		client.dispose();
	}
}

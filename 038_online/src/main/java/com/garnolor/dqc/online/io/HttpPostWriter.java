/*
 * Sends a service result to an HTTP endpoint as a POST. Each sendResponse call builds a fresh
 * client and request with the configured target URL and headers, wraps them in an in-memory
 * response, lets the configured format writer fill its body, then posts the collected bytes and
 * closes the response. The whole body is buffered before anything is sent, so format writers see
 * an ordinary output stream.
 */
package com.garnolor.dqc.online.io;

import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.HttpClientRequest;
import com.garnolor.dqc.io.http.HttpClientResponse;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.online.cfg.HttpPostAction;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.web.IWebResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

public class HttpPostWriter implements IAdditionalWriter {
	private final HttpPostAction actionCfg;
	private final IResponseWriter writer;

	/**
	 * The format writer is created once here and reused for every sendResponse call.
	 */
	public HttpPostWriter(HttpPostAction actionCfg) throws MalformedURLException {
		IOutputFormat outputFormat = actionCfg.getOutputFormat();
		writer = outputFormat.createWriter(actionCfg.getName());
		this.actionCfg = actionCfg;
	}

	@Override
	public void sendResponse(ServiceExecutionContext context) throws IOException {
		// Any failure, from building the request to sending it, is rethrown as an IOException
		// carrying the original exception's toString text but not the exception itself as cause.
		try {
			IWebResponse response = createResponse();
			try {
				writer.write(response, context);
				response.send();
			} finally {
				response.close();
			}
		} catch (Exception e) {
			throw new IOException("Cannot create the HTTP response. " + e.toString());
		}

	}

	/**
	 * Creates a POST response to the configured target URL with the configured headers.
	 * @throws MalformedURLException
	 */
	private IWebResponse createResponse() throws MalformedURLException {
		CommonHttpClient client = new CommonHttpClient();
		HttpClientRequest request = client.createPostRequest(actionCfg.getTargetUrl());
		for( HttpPostAction.HttpHeader header : actionCfg.getHeaders()){
			request.addHeader(header.getName(), header.getValue());
		}
		return new HttpPostResponse(client, request);
	}

	@Override
	public void dispose() {

	}

	private class HttpPostResponse implements IWebResponse {

		private CommonHttpClient client = new CommonHttpClient();
		private final HttpClientRequest request;
		private ByteArrayOutputStream outputStream;
		/**
		 * The first send sets this flag; after that both getOutputStream and send refuse with an
		 * IOException, so one response is posted at most once.
		 */
		boolean sent = false;

		public HttpPostResponse(CommonHttpClient client, HttpClientRequest request) {
			super();
			this.client = client;
			this.request = request;
		}

		public void addResponseHeader(String name, Object value) {
			request.addHeader(name, String.valueOf(value));
		}

		@Override
		public void setResponseHeader(String name, Object value) {
			request.setHeader(name, String.valueOf(value));
		}

		public void commitHeader() throws IOException{
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			if (sent) {
				throw new IOException("The response has been already sent.");
			}
			// The buffer is created on the first call and returned again on later calls, so all
			// writes land in one byte array.
			if (outputStream == null) {
				commitHeader();
				outputStream = new ByteArrayOutputStream();
			}
			return outputStream;
		}

		@Override
		public void send() throws IOException {
			if (sent) {
				throw new IOException("The response has been already sent.");
			}
			// Sending before any body stream was requested is an error, because the payload is
			// taken from this buffer.
			if (outputStream == null) {
				throw new IOException("There is no output stream to sent.");
			}
			sent = true;
			try {
				request.setPayload(outputStream.toByteArray());
				HttpClientResponse response = client.makeRequest(request);
				response.close();
				outputStream = null;
			} catch (RequestTimeoutException e) {

			} catch (HttpClientException e) {
				
			}
		}

		@Override
		public void close() {
			if (outputStream != null) {
				outputStream = null;
			}
			// Closing drops the buffer and disposes the client; sendResponse calls this in a
			// finally block whether or not sending worked.
			client.dispose();
		}

	}

}

/*
 * Carries the message of a failed JSON request together with its URL. For HTTP failures it also
 * holds the status code and the start of the response body, which getDetails and toString render
 * as text.
 */
package com.garnolor.dqc.io.json;

import com.garnolor.dqc.commons.util.ExceptionUtil;

/**
 * Indicates JSON client failed to retrieve the result.
 */
public class JsonClientException extends Exception {
	private static final long serialVersionUID = 1L;

	private String url;
	private int statusCode;
	private String response;

	/**
	 * Used for transport failures: statusCode stays 0 and response stays null, so getDetails
	 * prints no code and reports no response content.
	 */
	public JsonClientException(String message, String url, Throwable cause) {
		super(message, cause);
		this.url = url;
	}

	public JsonClientException(String message, String url, int statusCode, String response) {
		super(message);
		this.url = url;
		this.statusCode = statusCode;
		this.response = response;
	}

	public String getDetails() {
		StringBuilder sb = new StringBuilder();
		sb.append("URL: ").append(url);

		// 0 means no status code was recorded.
		if (statusCode != 0) {
			sb.append("\nHTTP Response code: ").append(statusCode);
		}
		if (response != null) {
			sb.append("\nServer response:\n").append(response);
		} else {
			sb.append("\nNo response content!");
		}
		return sb.toString();
	}

	/**
	 * Collects details about the exception.
	 *
	 * @return trace detail
	 */
	public String getDetailTrace() {
		// Appends the full stack trace after the details.
		return getDetails() + "\n" + "Exception:\n" + ExceptionUtil.collectStackTrace(this);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		out.append(getMessage()).append("\n");
		out.append(getDetails());
		return out.toString();
	}
}

package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.net.URL;

/**
 * Unexpected response of a JSON REST call; the message names the URL and the HTTP status.
 */
public class JsonRestException extends IOException
{

	private static final long serialVersionUID = 4739270185306318216L;

	/**
	 * @param url called URL
	 * @param httpCode HTTP status code of the response
	 * @param httpMessage HTTP status message of the response
	 * @param message description of the failure
	 */
	public JsonRestException(URL url, int httpCode, String httpMessage, String message)
	{
		// For example: "Bad reply (HTTP 404 Not Found, <url>)"; a null status message is left out.
		super(message + " (HTTP " + httpCode + (httpMessage == null ? "" : " " + httpMessage) + ", " + url + ")");
	}

}

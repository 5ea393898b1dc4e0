package com.garnolor.dqc.commons.http;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Simple ("pseudo") authentication of Hadoop services: the caller names itself in the
 * <code>user.name</code> query parameter, no credentials are checked.
 */
public class PseudoAuthenticator
{

	/**
	 * Name of the query parameter carrying the user name.
	 */
	public static final String USER_NAME = "user.name";

	private PseudoAuthenticator()
	{
	}

	/**
	 * Appends the user name parameter to the URL.
	 *
	 * @param url URL to extend
	 * @param userName user name; null takes the name of the user running this JVM
	 * @return URL with the user name parameter
	 * @throws MalformedURLException if the extended URL is not valid
	 * @throws UnsupportedEncodingException never for UTF-8
	 */
	public static URL appendUser(URL url, String userName) throws MalformedURLException, UnsupportedEncodingException
	{
		if (userName == null)
			userName = System.getProperty("user.name");
		String strUrl = url.toString();
		strUrl += (url.getQuery() == null ? "?" : "&") + USER_NAME + "=" + URLEncoder.encode(userName, "UTF-8");
		return new URL(strUrl);
	}

}

/*
 * Opens a plain connection after passing the URL through PseudoAuthenticator.appendUser with a
 * null user.
 */
package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NoOpConnectionProvider implements IHttpConnectionProvider
{

	@Override
	public HttpURLConnection openConnection(URL url) throws IOException
	{
		url = PseudoAuthenticator.appendUser(url, null);
		return (HttpURLConnection) url.openConnection();
	}

}

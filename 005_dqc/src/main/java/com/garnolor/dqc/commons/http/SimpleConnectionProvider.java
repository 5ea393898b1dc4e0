/*
 * Opens an unauthenticated connection straight from the URL, cast to HttpURLConnection.
 */
package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleConnectionProvider implements IHttpConnectionProvider
{

	@Override
	public HttpURLConnection openConnection(URL url) throws IOException
	{
        return (HttpURLConnection) url.openConnection();
	}

}

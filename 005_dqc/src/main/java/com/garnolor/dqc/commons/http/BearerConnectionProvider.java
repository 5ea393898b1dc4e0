/*
 * Asks the ITokenProvider for a token value on every connection and sends it as an Authorization:
 * Bearer header. A CannotGetCredentialsException becomes an IOException carrying it as cause.
 */
package com.garnolor.dqc.commons.http;

import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.auth.ITokenProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BearerConnectionProvider implements IHttpConnectionProvider
{

	private final ITokenProvider tokenProvider;

	public BearerConnectionProvider(ITokenProvider tokenProvider)
	{
		this.tokenProvider = tokenProvider;
	}


	@Override
	public HttpURLConnection openConnection(URL url) throws IOException
	{
		String token;
		try
		{
			token = this.tokenProvider.getToken().getValue();
		}
		catch (CannotGetCredentialsException e)
		{
			throw new IOException("Cannot get token.", e);
		}
		URLConnection conn = url.openConnection();
		conn.addRequestProperty("Authorization", "Bearer " + token);
		// The cast requires a URL whose scheme yields an HttpURLConnection, such as http or https.
		return (HttpURLConnection) conn;
	}

}

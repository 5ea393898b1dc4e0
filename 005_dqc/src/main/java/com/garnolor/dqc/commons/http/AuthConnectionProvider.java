/*
 * Opens each connection through a new AuthenticatedURL around the given Authenticator, handing it
 * the token after AuthenticatedURL.checkTokenExpired. An AuthenticationException is rethrown as
 * IOException to fit the IHttpConnectionProvider contract.
 */
package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AuthConnectionProvider implements IHttpConnectionProvider
{

	private final Authenticator authenticator;
	/**
	 * One token instance is shared by every call on this provider, so whatever it holds carries
	 * from one connection to the next.
	 */
	private final AuthenticatedURL.Token token = new AuthenticatedURL.Token();

	public AuthConnectionProvider(Authenticator authenticator)
	{
		this.authenticator = authenticator;
	}

	@Override
	public HttpURLConnection openConnection(URL url) throws IOException
	{
        try {
        	AuthenticatedURL authUrl = new AuthenticatedURL(authenticator);
            return authUrl.openConnection(url, AuthenticatedURL.checkTokenExpired(token));

        } catch (AuthenticationException e) {

            throw new IOException(e);
        }
	}

}

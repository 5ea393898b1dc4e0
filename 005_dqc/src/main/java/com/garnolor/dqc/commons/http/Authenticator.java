package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.net.URL;

/**
 * Authenticates a URL connection and fills in the token used by AuthenticatedURL.
 */
public interface Authenticator
{

	/**
	 * Sets a {@link ConnectionConfigurator} instance to use when
	 * opening/establishing the HttpUrlConnection.
	 *
	 * @param connConfigurator
	 *            the {@link ConnectionConfigurator} instance.
	 */
	public void setConnectionConfigurator(ConnectionConfigurator connConfigurator);

	/**
	 * Authenticates server access.
	 *
	 * @param url the URL used to establish the connection to be authenticated.
	 *
	 * @param token the authentication token being used for the user.
	 *
	 * @throws IOException if an IO error occurred.
	 * @throws AuthenticationException if an authentication exception occurred.
	 */
	public void authenticate(URL url, AuthenticatedURL.Token token) throws IOException, AuthenticationException;
}

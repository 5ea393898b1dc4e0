package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP client that keeps a server session: before the first request it calls the base URL through
 * the connection provider (which authenticates) and keeps the cookies the server sets; every
 * request then carries them, so the server finds the authenticated session instead of checking
 * the credentials again. Expired cookies open a new session.
 */
public class SessionAuthHttpClient extends AuthHttpClient
{

	private final URL baseUrl;
	private final IHttpConnectionProvider provider;
	private final int timeout;

	private final AuthenticatedURL.Token session = new AuthenticatedURL.Token();
	private boolean sessionOpened;

	public SessionAuthHttpClient(URL baseUrl, int timeout, IHttpConnectionProvider provider)
	{
		super(baseUrl, timeout, provider);
		this.baseUrl = baseUrl;
		this.provider = provider;
		// A negative timeout becomes 0, which HttpURLConnection takes as no timeout; a negative
		// value would make setConnectTimeout throw.
		this.timeout = timeout < 0 ? 0 : timeout;
	}

	@Override
	public HttpURLConnection createConnection(HttpMethod meth, URL url, Map<String, String> headers) throws IOException
	{
		// The session is opened first so its cookies are there to be injected into the new
		// connection.
		openSession();
		HttpURLConnection con = super.createConnection(meth, url, headers);
		AuthenticatedURL.injectToken(con, session);
		return con;
	}

	/**
	 * Opens the session once (and again when its cookies expire); a server that sets no cookie
	 * leaves the requests without one.
	 */
	private synchronized void openSession() throws IOException
	{
		// A session without a cookie never counts as expired, so a server that sets none is not
		// called again.
		if (sessionOpened && session.isSet() && !AuthenticatedURL.checkTokenExpired(session).isSet())
			// the session cookies have expired
			sessionOpened = false;
		if (!sessionOpened)
		{
			// Synchronized so that concurrent requests open only one session.
			HttpURLConnection con = provider.openConnection(baseUrl);
			con.setConnectTimeout(timeout);
			try
			{
				// Any answer counts: the server sets the session cookie when it authenticates, before
				// it looks for the resource.
				con.getResponseCode();
				AuthenticatedURL.readCookies(con, session);
				// Set only after the cookies are read; an exception leaves the flag false, so the
				// next request tries again.
				sessionOpened = true;
			}
			finally
			{
				// The connection only opens the session, so it is released whatever happened.
				con.disconnect();
			}
		}
	}

}

package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * HTTP client that keeps a server session: before the first request it calls the base URL through
 * the connection provider (which authenticates) and keeps the cookies the server sets; every
 * request then carries them, so the server finds the authenticated session instead of checking
 * the credentials again.
 */
public class SessionAuthHttpClient extends AuthHttpClient
{

	private final URL baseUrl;
	private final IHttpConnectionProvider provider;
	private final int timeout;

	private boolean sessionOpened;
	private String sessionCookies;

	public SessionAuthHttpClient(URL baseUrl, int timeout, IHttpConnectionProvider provider)
	{
		super(baseUrl, timeout, provider);
		this.baseUrl = baseUrl;
		this.provider = provider;
		this.timeout = timeout < 0 ? 0 : timeout;
	}

	@Override
	public HttpURLConnection createConnection(HttpMethod meth, URL url, Map<String, String> headers) throws IOException
	{
		String cookies = getSessionCookies();
		HttpURLConnection con = super.createConnection(meth, url, headers);
		if (cookies != null)
			con.setRequestProperty("Cookie", cookies);
		return con;
	}

	/**
	 * Opens the session once; a server that sets no cookie leaves the requests without one.
	 */
	private synchronized String getSessionCookies() throws IOException
	{
		if (!sessionOpened)
		{
			HttpURLConnection con = provider.openConnection(baseUrl);
			con.setConnectTimeout(timeout);
			try
			{
				con.getResponseCode();
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, List<String>> header : con.getHeaderFields().entrySet())
				{
					if (header.getKey() == null || !"Set-Cookie".equalsIgnoreCase(header.getKey()))
						continue;
					for (String setCookie : header.getValue())
					{
						for (HttpCookie cookie : HttpCookie.parse(setCookie))
						{
							if (sb.length() > 0)
								sb.append("; ");
							sb.append(cookie.getName()).append('=').append(cookie.getValue());
						}
					}
				}
				sessionCookies = sb.length() > 0 ? sb.toString() : null;
				sessionOpened = true;
			}
			finally
			{
				con.disconnect();
			}
		}
		return sessionCookies;
	}

}

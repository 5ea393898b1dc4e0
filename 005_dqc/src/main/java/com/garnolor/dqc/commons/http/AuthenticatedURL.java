package com.garnolor.dqc.commons.http;

import com.garnolor.dqc.commons.url.IHttpHeaders;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Opens connections authenticated by an {@link Authenticator}. The authenticator performs the
 * authentication sequence once and keeps its outcome in a {@link Token}: the cookies the server set
 * on the authenticated response (e.g. the <code>hadoop.auth</code> cookie of Hadoop services),
 * which are sent with every later request until they expire.
 */
public class AuthenticatedURL
{

	private static final String COOKIE = "Cookie";
	private static final String SET_COOKIE = "Set-Cookie";

	private final Authenticator authenticator;

	public AuthenticatedURL(Authenticator authenticator)
	{
		this.authenticator = authenticator;
	}

	/**
	 * Authenticates (unless the token is already set) and opens a connection carrying the token.
	 *
	 * @param url URL to connect to
	 * @param token authentication token, filled in by the authentication
	 * @return connection, not yet connected
	 * @throws IOException if an IO error occurred
	 * @throws AuthenticationException if the authentication failed
	 */
	public HttpURLConnection openConnection(URL url, Token token) throws IOException, AuthenticationException
	{
		if (url == null)
			throw new IllegalArgumentException("url cannot be NULL");
		if (token == null)
			throw new IllegalArgumentException("token cannot be NULL");
		// Expired tokens are not cleared here; callers run checkTokenExpired first. The token is
		// injected after authentication so that a freshly filled token goes with this request.
		authenticator.authenticate(url, token);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		injectToken(conn, token);
		return conn;
	}

	/**
	 * Clears the token when it has expired, so that the next authentication runs the whole
	 * sequence again.
	 *
	 * @param token token to check
	 * @return the same token
	 */
	public static Token checkTokenExpired(Token token)
	{
		// An expiry of -1 never expires; any other value at or before now clears the token.
		if (token.isSet() && token.expires >= 0 && token.expires <= System.currentTimeMillis())
			token.set(null, -1);
		return token;
	}

	/**
	 * Adds the token (if set) to the request headers of a connection.
	 */
	public static void injectToken(HttpURLConnection conn, Token token)
	{
		if (token.isSet())
			conn.setRequestProperty(COOKIE, token.toString());
	}

	/**
	 * Adds the token (if set) to request headers.
	 */
	public static void injectToken(IHttpHeaders headers, Token token)
	{
		if (token.isSet())
			headers.setHeader(COOKIE, token.toString());
	}

	/**
	 * Reads the token from the response of an authenticated request: the cookies set by the
	 * server. A successful response without cookies leaves the token unset.
	 *
	 * @param conn connection whose response is read
	 * @param token token to fill in
	 * @throws IOException if an IO error occurred
	 * @throws AuthenticationException if the server refused the request; the token is cleared
	 */
	public static void extractToken(HttpURLConnection conn, Token token) throws IOException, AuthenticationException
	{
		int code = conn.getResponseCode();
		// Only 200, 201 and 202 count as success; any other status, 401 included, clears the token
		// and throws.
		if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED || code == HttpURLConnection.HTTP_ACCEPTED)
		{
			readCookies(conn, token);
		}
		else
		{
			token.set(null, -1);
			throw new AuthenticationException("Authentication failed, URL: " + conn.getURL() + ", status: " + code + ", message: " + conn.getResponseMessage());
		}
	}

	/**
	 * Sets the token to the cookies of a response; a response without cookies leaves it as it is.
	 */
	static void readCookies(HttpURLConnection conn, Token token)
	{
		StringBuilder value = new StringBuilder();
		long expires = -1;
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet())
		{
			// The status line appears under a null key in the header map. Names are matched
			// ignoring case.
			if (header.getKey() == null || !SET_COOKIE.equalsIgnoreCase(header.getKey()))
				continue;
			for (String setCookie : header.getValue())
			{
				for (HttpCookie cookie : HttpCookie.parse(setCookie))
				{
					// Cookies are joined as in a Cookie header, for example "a=1; b=2".
					if (value.length() > 0)
						value.append("; ");
					value.append(cookie.getName()).append('=').append(quote(cookie.getValue()));
					// The earliest expiring cookie decides when the token must be renewed.
					if (cookie.getMaxAge() >= 0)
					{
						// Max-age is in seconds: 600 gives now + 600000 ms. Max-age 0 expires at
						// once, and a negative max-age leaves the expiry unchanged.
						long cookieExpires = System.currentTimeMillis() + cookie.getMaxAge() * 1000L;
						expires = expires < 0 ? cookieExpires : Math.min(expires, cookieExpires);
					}
				}
			}
		}
		// Without cookies the previous value and expiry stay as they were.
		if (value.length() > 0)
			token.set(value.toString(), expires);
	}

	/**
	 * Cookie values holding separators (such as the <code>hadoop.auth</code> value) are sent quoted.
	 */
	private static String quote(String value)
	{
		// A value that already starts with a quote is left as it is. For example, "x=y" is sent as
		// "\"x=y\"", while "abc" is sent unchanged.
		if (value.startsWith("\"") || (value.indexOf('=') < 0 && value.indexOf(';') < 0 && value.indexOf(',') < 0 && value.indexOf(' ') < 0))
			return value;
		return "\"" + value + "\"";
	}

	/**
	 * Outcome of an authentication: the cookies to send, and when they expire.
	 */
	public static class Token
	{
		private String value;
		/**
		 * Expiry time in milliseconds, -1 when the cookies do not expire.
		 */
		private long expires = -1;

		public Token()
		{
		}

		/**
		 * @return true if the authentication has produced cookies to send
		 */
		public boolean isSet()
		{
			return value != null;
		}

		void set(String value, long expires)
		{
			this.value = value;
			this.expires = expires;
		}

		/**
		 * @return value of the <code>Cookie</code> request header
		 */
		@Override
		public String toString()
		{
			// Null while unset, so callers check isSet before sending it.
			return value;
		}
	}

}

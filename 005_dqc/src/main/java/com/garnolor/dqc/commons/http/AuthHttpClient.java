/*
 * Builds request URLs from a base URL, an optional path and query parameters. It then asks the
 * injected IHttpConnectionProvider for the connection and applies headers, method and connect
 * timeout, leaving any authentication to the provider. The body-sending call writes, flushes and
 * closes the output stream before returning, so callers read the status and response from the
 * returned connection. The timeout comes from the constructor or the httpClientTimeout system
 * property.
 */
package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

public class AuthHttpClient
{

	public enum HttpMethod
	{
		GET, POST, PUT, DELETE;
	}

	private final static String HTTP_CLIENT_TIMEOUT = "httpClientTimeout";

	private final URL baseUrl;
	private final int timeout;

	private final IHttpConnectionProvider provider;

	public AuthHttpClient(URL baseUrl, IHttpConnectionProvider provider)
	{
		this(baseUrl, getDefaultTimeout(), provider);
	}

	public AuthHttpClient(URL baseUrl, int timeout, IHttpConnectionProvider provider)
	{
		this.baseUrl = baseUrl;
		// Negative values are clamped to 0, because setConnectTimeout rejects negatives; 0 means
		// no connect timeout at all.
		this.timeout = timeout < 0 ? 0 : timeout;
		this.provider = provider;
	}

	public HttpURLConnection call(HttpMethod meth, String path, Map<String, String> params, Map<String, String> headers) throws IOException
	{
		return createConnection(meth, path, params, headers);
	}

	/**
	 * data must be non-null because its length becomes Content-length. setDoOutput has to precede
	 * getOutputStream, and all headers and the method must be set before the stream is opened,
	 * since opening it starts the request.
	 */
	public HttpURLConnection call(HttpMethod meth, String path, Map<String, String> params, Map<String, String> headers, String ct, byte[] data) throws IOException
	{
		HttpURLConnection con = createConnection(meth, path, params, headers);
		con.setRequestProperty("Content-type", ct);
		con.setRequestProperty("Content-length", String.valueOf(data.length));
		con.setDoOutput(true);
	    OutputStream os = con.getOutputStream();
	    os.write(data);
	    os.flush();
	    os.close();
		return con;
	}

	public HttpURLConnection createConnection(HttpMethod meth, String path, Map<String, String> params, Map<String, String> headers) throws IOException
	{
		StringBuilder sbUrl = new StringBuilder(baseUrl.toString());
		if (sbUrl.charAt(sbUrl.length()-1) != '/' && path != null && !path.startsWith("/"))
			sbUrl.append('/');
		if (path != null)
		{
			if (path.startsWith("/") && sbUrl.charAt(sbUrl.length()-1) == '/')
				path = path.substring(1);
			sbUrl.append(path);
		}
		// Parameters go after the path, so a query already in the base URL is continued with '&'.
		appendParams(sbUrl, params);
		URL url = new URL(sbUrl.toString());
		return createConnection(meth, url, headers);
	}

	public HttpURLConnection createConnection(HttpMethod meth, URL url, Map<String, String> headers) throws IOException
	{
		// The provider may already have set headers such as Authorization. addRequestProperty then
		// adds the caller's headers alongside them rather than replacing them.
		HttpURLConnection out = provider.openConnection(url);
		addHeaders(out, headers);
		out.setRequestMethod(meth.toString());
		out.setConnectTimeout(timeout);
		return out;
	}

	/**
	 * Opens the base URL directly, bypassing the provider and any authentication. Only a timeout
	 * or a refused connection yields false; any other IOException propagates.
	 */
	public boolean isAvailable() throws IOException
	{
		try
		{
			URLConnection con = baseUrl.openConnection();
			con.setConnectTimeout(timeout);
			con.connect();
			return true;
		}
		catch (SocketTimeoutException | ConnectException ex)
		{
			return false;
		}
	}

	private static int getDefaultTimeout()
	{
		String val = System.getProperty(HTTP_CLIENT_TIMEOUT);
		// A non-numeric property value makes Integer.parseInt throw NumberFormatException, and a
		// negative one is clamped by the constructor.
		if (val != null && !val.isEmpty())
			return Integer.parseInt(val);
		else
			return 0;
	}

	private static void addHeaders(HttpURLConnection con, Map<String, String> headers)
	{
		if (headers == null || headers.isEmpty())
			return;
		for (Map.Entry<String, String> me : headers.entrySet())
			con.addRequestProperty(me.getKey(), me.getValue());
	}

	private static void appendParams(StringBuilder sbUrl, Map<String, String> params)
	{
		if (params == null || params.isEmpty())
			return;
		boolean first = sbUrl.indexOf("?") < 0;
		for (Map.Entry<String, String> me : params.entrySet())
		{
			sbUrl.append(first ? '?' : '&').append(urlEncode(me.getKey())).append('=').append(urlEncode(me.getValue()));
			first = false;
		}
	}
	
	private static String urlEncode(String str)
	{
		// A null or empty key or value encodes as empty, so a null value yields "a=".
		if (str == null || str.isEmpty())
			return "";
        try
		{
			return URLEncoder.encode(str, "UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
	        try
			{
				// Falls back to the platform charset, then to the raw string if that is
				// unsupported too.
				return URLEncoder.encode(str, Charset.defaultCharset().name());
			}
			catch (UnsupportedEncodingException e)
			{
				return str;
			}
		}
	}

}

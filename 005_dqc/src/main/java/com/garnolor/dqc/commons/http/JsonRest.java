/*
 * Base for JSON REST clients. Requests go through call or callToJson, which serialize a non-null
 * entity with Gson as UTF-8 JSON, send it via AuthHttpClient, check the status and parse the body
 * back with Gson. A status other than the expected one becomes a JsonRestException carrying the
 * error body, while checkWithNotFound turns 404 into the checked NotFoundException. Bodies are
 * decoded with the charset named in Content-Type, or UTF-8 when none is given.
 */
package com.garnolor.dqc.commons.http;

import com.garnolor.dqc.commons.io.StreamUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public abstract class JsonRest implements Closeable
{

	private final static Charset UTF8 = Charset.forName("UTF-8");

	protected final Gson gson = new Gson();
	protected final AuthHttpClient client;

	public JsonRest(AuthHttpClient client)
	{
		this.client = client;
	}

	public boolean isAvailable() throws IOException
	{
		return client.isAvailable();
	}

	/**
	 * Each call opens its own connection, so a client holds nothing to release between calls.
	 */
	@Override
	public void close() throws IOException
	{
	}

	protected HttpURLConnection check(HttpURLConnection con, int expCode) throws IOException
	{
		// getResponseCode sends the request if it has not gone yet. Only an exact match passes, so
		// expecting 200 and receiving 201 throws.
		if (con.getResponseCode() != expCode)
			throw createException(con);
		return con;
	}

	protected IOException createException(HttpURLConnection con) throws IOException
	{
		// getErrorStream can be null when there is no error body; then detail is null and the
		// message ends at "unexpected response".
		String detail = getResponseAsString(con, con.getErrorStream());
		return new JsonRestException(con.getURL(), con.getResponseCode(), con.getResponseMessage(), "unexpected response" + (detail == null ? "" : ": " + detail));
	}

	protected HttpURLConnection checkWithNotFound(HttpURLConnection con, int expCode) throws IOException, NotFoundException
	{
		// 404 is tested before expCode, so a 404 response always throws NotFoundException here,
		// even when expCode is 404.
		if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
			throw new NotFoundException();
		else
			return check(con, expCode);
	}

	protected JsonObject toJson(HttpURLConnection con) throws IOException
	{
		return toJson(con, JsonObject.class);
	}

	protected <T> T toJson(HttpURLConnection con, Class<T> cls) throws IOException
	{
		// Reads getInputStream, which throws IOException on an error status, so run check first
		// when the status matters.
		String response = getResponseAsString(con);
		try
		{
			return gson.fromJson(response, cls);
		}
		catch (JsonIOException | JsonSyntaxException e)
		{
			// The raw response text goes into the message to show what failed to parse.
			throw new IOException("Cannot parse response as JSON. Response is:\n" + response, e);
		}
	}

	protected <T> T callToJson(AuthHttpClient.HttpMethod meth, String path, Map<String, String> params, Map<String, String> headers, Object entity, int expCode, Class<T> cls) throws IOException
	{
		return toJson(call(meth, path, params, headers, entity, expCode), cls);
	}

	protected HttpURLConnection call(AuthHttpClient.HttpMethod meth, String path, Map<String, String> params, Map<String, String> headers, Object entity, int expCode) throws IOException
	{
		return check(call(meth, path, params, headers, entity), expCode);
	}

	protected HttpURLConnection call(AuthHttpClient.HttpMethod meth, String path, Map<String, String> params, Map<String, String> headers, Object entity) throws IOException
	{
		HttpURLConnection con;
	    // With a null entity no body or Content-type is sent, which suits GET and DELETE.
	    if (entity != null)
	    {
		    String out = gson.toJson(entity);
		    byte[] data = out.getBytes(UTF8);
		    con = client.call(meth, path, params, headers, "application/json; charset=\"utf-8\"", data);
	    }
	    else
	    	con = client.call(meth, path, params, headers);
	    return con;
	}

	protected static Map<String, String> makeMap(Map<String, String> map, String... kvs)
	{
		if (map == null)
			map = new HashMap<String, String>();
		for (int i = 0; i < kvs.length; i+=2)
		{
			String val = kvs[i+1];
			if (val != null)
				map.put(kvs[i], val);
		}
		return map;
	}

	public static String getResponseAsString(HttpURLConnection connection) throws IOException
	{
	    return getResponseAsString(connection, connection.getInputStream());
	}

	protected static String getResponseAsString(HttpURLConnection connection, InputStream is) throws IOException
	{
	    // A null stream yields null, which createException turns into a message without detail.
	    if (is == null)
	        return null;
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    try
	    {
	        StreamUtils.copy(is, os);
	    }
	    finally
	    {
	        // The stream is closed even if copying fails.
	        StreamUtils.safeClose(is);
	    }
	    // The charset name goes to the String constructor, which throws
	    // UnsupportedEncodingException, an IOException, for an unknown name.
	    return new String(os.toByteArray(), getCharset(connection, UTF8.name()));
	}

	public static String getCharset(HttpURLConnection connection, String defaultCharset)
	{
	    String contentType = connection.getContentType();
	    String charset = null;

	    if (contentType != null) {
	        // Example: for application/json; charset="utf-8" the first part has no '=' and is
	        // skipped, and the second yields utf-8 with its quotes stripped. The first charset
	        // parameter found wins.
	        for (String param : StringUtil.split(contentType, ';')) {
	            int pos = param.indexOf('=');
	            if (pos == -1) {
	                continue;
	            }
	            String k = param.substring(0, pos).trim();
	            if (k.equalsIgnoreCase("charset")) {
	                charset = param.substring(pos + 1).trim();
	                if (charset.startsWith("\"")) {
	                    charset = charset.substring(1);
	                }
	                if (charset.endsWith("\"")) {
	                    charset = charset.substring(0, charset.length()-1);
	                }
	                break;
	            }
	        }
	    }

	    if (charset != null) {
	        return charset;
	    } else {
	        return defaultCharset;
	    }
	}

}

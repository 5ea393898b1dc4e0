/*
 * Sends requests over java.net.HttpURLConnection to one fixed host and opens a new connection for
 * each call. The constructor fixes the base URL and, when credentials are given, builds the
 * Authorization value in advance. call resolves the path against the base URL, sets the method,
 * headers and optional body, then connects. createResponse copies status, headers and body into an
 * HttpResponseImpl.
 */
package com.garnolor.dqc.hadoop.dbricks;

import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.databricks.core.IHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of IHttpClient using java.net.HttpURLConnection
 *
 */
public class HttpClientImpl3 implements IHttpClient {
  private final URL baseUrl;
  /**
   * Null when no credentials were given; otherwise "Basic " plus the Base64 of user:password,
   * added to every request.
   */
  private final String authHeader;

  /**
   * Constructor.
   *
   * @param host host name
   * @param port port
   * @param user user name or null
   * @param password password or null
   */
  public HttpClientImpl3(String host, int port, String user, String password) {
    try {
      // A malformed host or port is rethrown unchecked, so construction fails at once.
      this.baseUrl = new URL(port == 443 ? "https" : "http", host, port, "");
    }
    catch (MalformedURLException e) {
      throw new RuntimeException(e);
    }

    if (user != null && password != null) {
      this.authHeader = "Basic " + Base64Coder.encode((user + ":" + password).getBytes());
    }
    else {
      this.authHeader = null;
    }
  }

  @Override
  public IHttpResponse call(Method method, String path, Map<String, Object> params, Map<String, String> header, byte[] data) throws Exception {
    URL url = new URL(baseUrl, IHttpClient.createPath(path, params));
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setRequestMethod(method.name());

    if (header != null) {
      for (Map.Entry<String, String> me : header.entrySet()) {
        conn.addRequestProperty(me.getKey(), me.getValue());
      }
    }

    if (authHeader != null) {
      conn.addRequestProperty("Authorization", authHeader);
    }

    if (data != null) {
      // setDoOutput must come before getOutputStream, and writing the body starts the request
      // before connect is reached.
      conn.setDoOutput(true);
      conn.getOutputStream().write(data);
    }

    conn.connect();

    return createResponse(conn);
  }

  /**
   * Nothing to release, because each call opens its own connection.
   */
  @Override
  public void close() throws Exception {
  }

  private static IHttpResponse createResponse(HttpURLConnection conn) throws IOException {
    Map<String, String> headers = new HashMap<String, String>();
    Set<Map.Entry<String, List<String>>> me = conn.getHeaderFields().entrySet();

    for (Map.Entry<String, List<String>> i : me) {
      // Duplicate values are dropped and the rest are put one by one under the same key, so only
      // one value per header survives, chosen by set iteration order. The status line comes under
      // a null key, which HashMap accepts.
      for (String val: new HashSet<String>(i.getValue())) {
        headers.put(i.getKey(), val);
      }
    }

    int code = conn.getResponseCode();
    // Codes below 300 are read from the normal stream and all others from the error stream,
    // because getInputStream throws for 4xx and 5xx codes. getErrorStream can return null, which
    // is why the empty stream follows.
    InputStream body = code < 300 ? conn.getInputStream() : conn.getErrorStream();
    if (body == null) {
      body = new ByteArrayInputStream(new byte[0]);
    }
    return new HttpResponseImpl(code, conn.getResponseMessage(), headers, body);
  }
}

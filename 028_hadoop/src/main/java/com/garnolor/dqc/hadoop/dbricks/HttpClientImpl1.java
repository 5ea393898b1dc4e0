/*
 * Sends requests through Apache HttpClient to one fixed host and turns each reply into an
 * HttpResponseImpl. The constructor builds a single client, adding basic credentials when they are
 * given, and picks the scheme from the port. call builds the request for the method, adds the
 * caller's headers and executes it against that host. createResponse then copies status, headers
 * and body into the response object. The client is shared by all calls until close releases it.
 */
package com.garnolor.dqc.hadoop.dbricks;

import com.garnolor.dqc.databricks.core.IHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Implementation of IHttpClient using Apache HttpClient
 *
 */
public class HttpClientImpl1 implements IHttpClient {
  /**
   * Built once in the constructor and reused by every call.
   */
  private final CloseableHttpClient httpClient;
  /**
   * Target of every request, so request paths are sent relative to it. Port 443 selects https and
   * any other port selects http, so 8443 would use plain http.
   */
  private final HttpHost httpHost;

  /**
   * Constructor.
   *
   * @param host host name
   * @param port port
   * @param user user name or null
   * @param password password or null
   */
  public HttpClientImpl1(String host, int port, String user, String password) {
    HttpClientBuilder builder = HttpClientBuilder.create();

    // Credentials are registered, for any host and realm, only when both user and password are
    // non-null. With either one null, the client sends no authentication.
    if (user != null && password != null) {
      CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
      credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));
      builder.setDefaultCredentialsProvider(credentialsProvider);
    }
    httpClient = builder.build();
    httpHost = new HttpHost(host, port, port == 443 ? "https" : "http");
  }

  @Override
  public IHttpResponse call(Method method, String path, Map<String, Object> params, Map<String, String> header, byte[] data) throws Exception {
    HttpRequest req = createRequest(method, IHttpClient.createPath(path, params), data);

    if (header != null) {
      for (Map.Entry<String, String> me : header.entrySet()) {
        req.addHeader(me.getKey(), me.getValue());
      }
    }

    HttpResponse httpResponse = httpClient.execute(httpHost, req);

    return createResponse(httpResponse);
  }

  @Override
  public void close() throws Exception {
    httpClient.close();
  }

  private static HttpRequest createRequest(Method method, String path, byte[] data) {
    Object o = null;

    // GET and DELETE return at once, so data passed with them is never attached. Only POST and PUT
    // can carry a body.
    switch (method) {
      case GET: return new HttpGet(path);
      case DELETE: return new HttpDelete(path);
      case POST: o = new HttpPost(path); break;
      case PUT: o = new HttpPut(path); break;
      default: break;
    }
    // With data null, a POST or PUT is sent without an entity.
    if (data != null) {
      ((HttpEntityEnclosingRequest) o).setEntity(new ByteArrayEntity(data));
    }

    return (HttpRequest) o;
  }

  private static IHttpResponse createResponse(HttpResponse response) throws IOException {
    Map<String, String> headers = new HashMap<String, String>();

    // Headers go into a plain map, so when a name repeats, the later header overwrites the earlier
    // one; two Set-Cookie headers leave only the second.
    for (Header h: response.getAllHeaders()) {
      headers.put(h.getName(), h.getValue());
    }

    StatusLine stat = response.getStatusLine();

    // A response without a body is given an empty content stream.
    return new HttpResponseImpl(stat.getStatusCode(), stat.getReasonPhrase(), headers,
        response.getEntity() != null ? response.getEntity().getContent() : new ByteArrayInputStream(new byte[0]));
  }
}

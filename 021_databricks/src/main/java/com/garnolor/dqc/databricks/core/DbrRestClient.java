/*
 * Wraps the inherited JSON REST helper to call a versioned REST API under a fixed path prefix. The
 * convenience methods all funnel into call, which joins the prefix with the request id through
 * getPath and has callToJson parse the response as a JSON object or a given class. When a request
 * fails, the overridden createException turns the error body into a DbrRestClientException that
 * carries both the HTTP status and any API error code and message.
 */
package com.garnolor.dqc.databricks.core;

import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.commons.http.JsonRest;
import com.garnolor.dqc.commons.util.StringUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public class DbrRestClient extends JsonRest {

  /**
   * Normalised to start and end with '/', so getPath can append an id directly; it is set once in
   * the constructor.
   */
  private final String apiPrefix;

  public DbrRestClient(AuthHttpClient client) {
    // Defaults the prefix to /api/2.0/.
    this(client, "/api/2.0/");
  }

  /**
   * @param apiPrefix Something like '/api/2.0/'. Leading and trailing '/' are added when missing
   */
  public DbrRestClient(AuthHttpClient client, String apiPrefix) {
    super(client);
    // A null prefix throws NullPointerException inside trimPrefix.
    this.apiPrefix = trimPrefix(apiPrefix);
  }

  public JsonObject callGet(String id) throws IOException {
    return call(AuthHttpClient.HttpMethod.GET, id, null, null);
  }

  public JsonObject callGet(String id, Map<String, String> params) throws IOException {
    return call(AuthHttpClient.HttpMethod.GET, id, params, null);
  }

  public JsonObject callDelete(String id, Map<String, String> params) throws IOException {
    return call(AuthHttpClient.HttpMethod.DELETE, id, params, null);
  }

  public JsonObject callPost(String id, Map<String, String> params, Map<String, Object> data) throws IOException {
    return call(AuthHttpClient.HttpMethod.POST, id, params, data);
  }

  public JsonObject callPut(String id, Map<String, String> params, Map<String, Object> data) throws IOException {
    return call(AuthHttpClient.HttpMethod.PUT, id, params, data);
  }

  public <T> T call(AuthHttpClient.HttpMethod method, String id, Map<String, String> params, Object data, Class<T> returnClass) throws IOException {
    // Same as the JSON object variant, but deserialises into returnClass, and data may be any
    // object rather than only a map.
    return callToJson(method, getPath(id), params, null, data, 200, returnClass);
  }

  public JsonObject call(AuthHttpClient.HttpMethod method, String id, Map<String, String> params, Map<String, Object> data) throws IOException {
    return callToJson(method, getPath(id), params, null, data, 200, JsonObject.class);
  }

  public HttpURLConnection callRaw(AuthHttpClient.HttpMethod method, String path, Map<String, String> params, Map<String, Object> data) throws IOException {
    // The path is passed on as given, without getPath, so the API prefix is not added; the caller
    // gets the connection itself rather than parsed JSON.
    return call(method, path, params, null, data, 200);
  }

  @Override
  protected IOException createException(HttpURLConnection con) throws IOException {
    // Reads the error stream as text; an empty or whitespace-only body becomes null, which yields
    // an exception with null error code and message.
    String detail = StringUtil.trimToNull(getResponseAsString(con, con.getErrorStream()));
    if (detail == null) {
      return new DbrRestClientException(con.getURL(), con.getResponseCode(), con.getResponseMessage(), null, null);
    } else if (detail.startsWith("{")) {
      JsonObject err = gson.fromJson(detail, JsonObject.class);
      JsonElement errC = err.get("error_code");
      JsonElement errM = err.get("message");
      if (errC != null && errM != null) {
        return new DbrRestClientException(con.getURL(), con.getResponseCode(), con.getResponseMessage(), errC.getAsString(), errM.getAsString());
      } else {
        return new DbrRestClientException(con.getURL(), con.getResponseCode(), con.getResponseMessage(), "JsonBody", detail);
      }
    } else {
      // Any body not starting with '{' is kept whole under the code NoJsonBody.
      return new DbrRestClientException(con.getURL(), con.getResponseCode(), con.getResponseMessage(), "NoJsonBody", detail);
    }
  }

  @Override
  public void close() throws IOException {

  }

  /**
   * Drops one leading '/' so it is not doubled after the prefix: with prefix /api/2.0/, both
   * clusters/list and /clusters/list give /api/2.0/clusters/list.
   */
  private String getPath(String id) {
    if (id.startsWith("/")) {
      return apiPrefix + id.substring(1);
    } else {
      return apiPrefix + id;
    }
  }

  /**
   * Adds a missing leading and trailing '/': api/2.0 becomes /api/2.0/, while /api/2.0/ is
   * returned unchanged.
   */
  private static String trimPrefix(String prefix) {
    if (!prefix.startsWith("/")) {
      prefix = '/' + prefix;
    }
    if (!prefix.endsWith("/")) {
      prefix += "/";
    }
    return prefix;
  }
}

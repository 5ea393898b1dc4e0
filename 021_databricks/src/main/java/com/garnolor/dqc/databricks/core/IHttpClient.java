/*
 * Declares a minimal HTTP client with its own method enum and response view, plus a static helper
 * that builds a request path with a query string.
 */
package com.garnolor.dqc.databricks.core;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public interface IHttpClient {

  enum Method {GET, POST, PUT, DELETE}

  interface IHttpResponse {

    int getCode();

    String getMessage();

    Map<String, String> getHeaders();

    InputStream getContent() throws Exception;
  }

  IHttpResponse call(Method method, String path, Map<String, Object> params, Map<String, String> headers, byte[] data) throws Exception;

  void close() throws Exception;

  /**
   * Prefixes '/' when missing and appends each non-null parameter, URL-encoding only the value as
   * UTF-8; path a with {q=x y, z=null} gives /a?q=x+y, and when every value is null the path gets
   * no '?'.
   */
  static String createPath(String path, Map<String, Object> params) throws UnsupportedEncodingException {
    if (!path.startsWith("/")) {
      path = '/' + path;
    }

    if (params != null && !params.isEmpty()) {
      StringBuilder out = new StringBuilder(path);
      char del = '?';
      for (Map.Entry<String, Object> me : params.entrySet()) {
        Object val = me.getValue();
        if (val != null) {
          out.append(del).append(me.getKey()).append('=').append(URLEncoder.encode(val.toString(), "UTF-8"));
          del = '&';
        }
      }

      return out.toString();
    }

    return path;
  }
}

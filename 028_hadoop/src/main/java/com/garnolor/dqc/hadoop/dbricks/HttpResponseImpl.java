/*
 * Holds one HTTP reply fully in memory. The constructor drains the given stream into a byte array
 * and closes it, and the getters return status, message, headers and a fresh stream over those
 * bytes.
 */
package com.garnolor.dqc.hadoop.dbricks;

import com.garnolor.dqc.databricks.core.IHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Http response.
 *
 */
public class HttpResponseImpl implements IHttpClient.IHttpResponse {
  private final int code;
  private final String msg;
  private final Map<String, String> headers;
  private final byte[] content;

  /**
   * Constructor.
   *
   * @param code response code
   * @param msg response message
   * @param headers response headers
   * @param is input stream with the content
   */
  public HttpResponseImpl(int code, String msg, Map<String, String> headers, InputStream is) throws IOException {
    this.code = code;
    this.msg = msg;
    this.headers = headers;

    // Reads in 64 KiB chunks until read reports end of stream, so the whole body ends up on the
    // heap.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buf = new byte[65536];
    int r;

    while ((r = is.read(buf)) > 0) {
      baos.write(buf, 0, r);
    }

    is.close();
    baos.close();

    this.content = baos.toByteArray();
  }

  @Override
  public int getCode() {
    return code;
  }

  @Override
  public String getMessage() {
    return msg;
  }

  @Override
  public Map<String, String> getHeaders() {
    return headers;
  }

  @Override
  public InputStream getContent() throws Exception {
    // Each call returns a new stream over the same bytes, so the body can be read more than once.
    return new ByteArrayInputStream(content);
  }
}

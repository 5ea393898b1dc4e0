/*
 * Holds the state shared by all requests: a correlation id drawn from one static sequence, a
 * timestamp, case-insensitive headers, a free-form attribute map and a body stream that subclasses
 * fill in. Content type and length are parsed on demand from the headers.
 */
package com.garnolor.dqc.io.commons;

import com.garnolor.dqc.commons.util.CaseInsensitiveKeyMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseRequest implements IRequest {
  // instance of sequence for atomic generation of request identifiers
  private static final Sequence requestSequence = new Sequence();

  // time of created or last update request
  private long requestTime;

  // request headers
  protected final CaseInsensitiveKeyMap<Object> requestHeaders = new CaseInsensitiveKeyMap<Object>();
  // attribute map
  private final Map<String,Object> attributes = new HashMap<String,Object>();
  // correlation id of request
  private final long correlationId;

  // input stream for reading request body
  protected InputStream inputStream;

  /**
   * Each new request takes the next id and stamps its creation time.
   */
  public BaseRequest() {
    this.correlationId = requestSequence.getNextId().longValue();
    updateRequestTime();
  }

  /**
   * Subclasses call this to refresh the timestamp returned by getRequestTime.
   */
  protected void updateRequestTime() {
    this.requestTime = System.currentTimeMillis();
  }

  public Object getAttribute(String name) {
    return attributes.get(name);
  }

  public void setAttribute(String name, Object value) {
    attributes.put(name, value);
  }

  /**
   * Returns whatever subclass code assigned, which may be null if none was set.
   */
  public InputStream getInputStream() throws IOException {
    return inputStream;
  }

  /**
   * Lookup is case-insensitive, so "content-type" finds a "Content-Type" header.
   */
  public Object getRequestHeader(String name) {
    return requestHeaders.get(name);
  }

  public Set<String> getRequestHeaders() {
    return Collections.unmodifiableSet(requestHeaders.keySet());
  }

  /**
   * Returns null when the header is absent; the cast means a non-String header value raises
   * ClassCastException.
   */
  public MimeType getContentType() {
    String ct = (String)getRequestHeader("Content-Type");
    if (ct == null) {
      return null;
    }

    return new MimeType(ct);
  }

  /**
   * Returns -1 when absent; a non-numeric value makes parseLong throw NumberFormatException.
   */
  public long getContentLength() {
    String cl = (String)getRequestHeader("Content-Length");
    if (cl == null) {
      return -1;
    }

    return Long.parseLong(cl);
  }

  protected String normalizeHeaderName(String name) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char ch = name.charAt(i);
      out.append((ch > ' ' && ch < 128) ? ch : '_');
    }
    return out.toString();
  }

  public long getRequestTime() {
    return requestTime;
  }

  public long getCorrelationId() {
    return correlationId;
  }
}

/*
 * Wraps an Apache HttpClient response and gives access to its status, headers, Content-Type,
 * charset and body. The body is read through one cached WrappedInputStream, which notifies the
 * connection listener when it is created and when it is closed. Text methods decode with the
 * charset from the entity's Content-Type, or with defaultCharset ("UTF-8" unless changed) when
 * none is named. The byte and string readers close that stream when they finish, so the body can
 * be read only once through these methods.
 */
package com.garnolor.dqc.io.http;

import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.io.commons.MimeType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

public class HttpClientResponse {

    private final IConnectionListener listener;
    private final HttpResponse responseDelegate;
    private String defaultCharset = "UTF-8";
    private WrappedInputStream contentStream;

    public HttpClientResponse(IConnectionListener listener, HttpResponse res) {
        this.listener = listener;
        this.responseDelegate = res;
    }

    public void setDefaultCharset(String defaultCharset) {
        this.defaultCharset = defaultCharset;
    }

    public String getDefaultCharset() {
        return defaultCharset;
    }

    public String getStatusLine() {
        return responseDelegate.getStatusLine().toString();
    }

    public String getHeader(String name) {
        org.apache.http.Header header = responseDelegate.getLastHeader(name);
        return header != null ? header.getValue() : null;
    }

    /**
     * Returns an empty array rather than null, unlike the request's method of the same name.
     */
    public String[] getHeaders(String name) {
        org.apache.http.Header[] headers = responseDelegate.getHeaders(name);
        if (headers == null) {
            return new String[0];
        }
        String[] values = new String[headers.length];
        for (int i = 0; i < headers.length; i++) {
            values[i] = headers[i].getValue();
        }
        return values;
    }

    /**
     * Names are upper-cased, so callers must look up "CONTENT-TYPE", not "Content-Type"; repeated
     * headers keep all their values under one key.
     */
    public MultiHashMap<String, String> getAllHeaders() {
        MultiHashMap<String, String> map = new MultiHashMap<>();
        org.apache.http.Header[] headers = responseDelegate.getAllHeaders();
        if (headers != null) {
            for (org.apache.http.Header header : responseDelegate.getAllHeaders()) {
                map.put(header.getName().toUpperCase(), header.getValue());
            }
        }
        return map;
    }

    public int getResponseCode() {
        StatusLine statusLine = responseDelegate.getStatusLine();
        return statusLine != null ? statusLine.getStatusCode() : -1;
    }

    public String getResponseMessage() {
        StatusLine statusLine = responseDelegate.getStatusLine();
        return statusLine != null ? statusLine.getReasonPhrase() : null;
    }

    public MimeType getContentType() {
        HttpEntity entity = getEntity();
        // Returns null when the response has no entity.
        if (entity == null) {
            return null;
        }
        org.apache.http.Header contentType = entity.getContentType();
        return contentType != null ? new MimeType(contentType.getValue()) : null;
    }

    public long getContentLength() {
        HttpEntity entity = getEntity();
        // -1 means the length is unknown, as when there is no entity.
        return entity != null ? entity.getContentLength() : -1;
    }

    public String getContentCharset() {
        String charset = getContentCharsetWithoutDefault();
        if (charset == null) {
            return defaultCharset;
        }
        return charset;
    }

    /**
     * "text/html; charset=ISO-8859-1" gives "ISO-8859-1", while "text/html" or a missing entity
     * gives null, which getContentCharset replaces with the default.
     */
    public String getContentCharsetWithoutDefault() {
        HttpEntity entity = getEntity();
        ContentType contentType = ContentType.get(entity);
        if (contentType != null) {
            Charset charset = contentType.getCharset();
            if (charset != null) {
                return charset.name();
            }
        }
        return null;
    }

    /**
     * The wrapper is created only on the first call, so connectionCreated fires once and later
     * calls return the same, possibly already closed, stream.
     */
    public InputStream getContentAsStream() throws IOException {
        if (contentStream == null) {
            HttpEntity entity = getEntity();
            if (entity == null) {
                return null;
            }
            InputStream is = entity.getContent();
            if (is == null) {
                throw new IllegalStateException("The response entity ha no content content!");
            }
            contentStream = new WrappedInputStream(is, listener);
        }
        return contentStream;
    }

    public Reader getContentAsReader() throws IOException {
        InputStream is = getContentAsStream();
        if (is == null) {
            return null;
        }
        return new InputStreamReader(is, getContentCharset());
    }

    public String getContentAsString(int maxSize) throws IOException {
        byte[] bytes = getContentAsByteArray(maxSize);
        if (bytes == null) {
            return null;
        }
        return new String(bytes, getContentCharset());
    }

    /**
     * Returns byte array with the response or its part of maximal maxSize length
     * 
     * @param maxSize maximal size of returned array
     */
    public byte[] getContentAsByteArray(int maxSize) throws IOException {
        // Reading stops at maxSize. With maxSize 4096, the first read asks for min(4096, 10240) =
        // 4096 bytes; if it returns 1000, the next one asks for 3096. A maxSize of 0 asks for 0
        // bytes and returns an empty array.
        InputStream is = getContentAsStream();
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int len;
            byte[] buffer = new byte[10 * 1024];
            while ((len = is.read(buffer, 0, Math.min(maxSize - out.size(), buffer.length))) > 0) {
                out.write(buffer, 0, len);
                if (out.size() >= maxSize) {
                    break;
                }
            }
            return out.toByteArray();
        } finally {
            // Closing through the wrapper also tells the listener that the connection is closed,
            // even when the body was only partly read.
            is.close();
        }
    }

    /**
     * EntityUtils.consume drains and closes the entity's own stream, not the wrapper, so the
     * listener is notified only when the wrapper stream itself is closed.
     */
    public void close() throws IOException {
        HttpEntity entity = getEntity();
        EntityUtils.consume(entity);
    }

    private HttpEntity getEntity() {
        return responseDelegate.getEntity();
    }

    /**
     * Passes reads straight to the underlying stream and reports the stream's lifetime to the
     * listener, creation in the constructor and closing in close.
     */
    private static class WrappedInputStream extends InputStream {

        private InputStream delegate;
        private IConnectionListener listener;

        public WrappedInputStream(InputStream delegate, IConnectionListener listener) {
            this.delegate = delegate;
            this.listener = listener;
            listener.connectionCreated();
        }

        @Override
        public int read() throws IOException {
            return delegate.read();
        }

        @Override
        public void close() throws IOException {
            // The listener is notified only after the underlying stream closes without throwing.
            delegate.close();
            listener.connectionClosed();
        }

    }

}

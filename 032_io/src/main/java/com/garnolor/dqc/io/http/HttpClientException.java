/*
 * Holds the details of a failed HTTP exchange (URL, status code, headers, charset and a response
 * body that may be cut short) so that callers can inspect them or log them all at once through
 * toString. The response-based constructors copy these values from an HttpClientResponse and read
 * its body while the exception is being built. That read closes the response's content stream.
 */
package com.garnolor.dqc.io.http;

import com.garnolor.dqc.commons.util.MultiHashMap;

import java.io.IOException;
import java.util.Map;

/**
 * Exception indicating an error on an HTTP client.
 *
 */
public class HttpClientException extends Exception {

    private String url;
    private int statusCode;
    private String serverResponse;
    private String encoding;
    private MultiHashMap<String, String> headers;

    public HttpClientException(String msg, String url, HttpClientResponse response) {
        this(msg, url, response, true);
    }

    public HttpClientException(String msg, String url, HttpClientResponse response, boolean limitResponseSize) {
        super(msg);
        this.url = url;
        // The status code is -1 when the response has no status line, and toString leaves out any
        // code that is not positive.
        this.statusCode = response.getResponseCode();
        this.headers = response.getAllHeaders();
        this.encoding = response.getContentCharset();
        // With the limit, a 10 000-byte body is kept as its first 4096 bytes, decoded in the
        // response's charset; without it, the whole body is read.
        int maxSize = limitResponseSize ? 4096 : Integer.MAX_VALUE;
        try {
            // If reading fails, serverResponse stays null and the exception is still built from
            // the other fields.
            this.serverResponse = response.getContentAsString(maxSize);
        } catch (IOException e) {
        }
    }

    /**
     * This constructor never sets encoding, so getEncoding returns null for exceptions built here.
     */
    public HttpClientException(String msg, String url, int statusCode, String serverResponse,
            MultiHashMap<String, String> headers) {
        super(msg);
        this.url = url;
        this.statusCode = statusCode;
        this.serverResponse = serverResponse;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getServerResponse() {
        return serverResponse;
    }

    public MultiHashMap<String, String> getHeaders() {
        return headers;
    }

    public String getEncoding() {
        return encoding;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName() + ": " + getMessage());
        if (url != null) {
            sb.append("\nURL: " + url);
        }
        if (statusCode > 0) {
            sb.append("\nStatus code: " + statusCode);
        }

        if (headers != null && headers.size() > 0) {
            sb.append("\nHeaders:");
            for (Map.Entry<String, String> entry : headers.entries()) {
                sb.append("\n  " + entry.getKey() + ": " + entry.getValue());
            }
        }
        if (serverResponse != null) {
            sb.append("\nServer response:\n");
            sb.append(serverResponse);
        }
        return sb.toString();
    }

}

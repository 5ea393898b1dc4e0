package com.garnolor.dqc.web.http;

import com.garnolor.dqc.web.InvalidRequestException;

/**
 * Represents a request line in an HTTP request.
 */
public class RequestLine {

    /**
     * The protocol.
     */
    private String protocol;

    /**
     * The method.
     */
    private String method;

    /**
     * The URI.
     */
    private String uri;

    /**
     * The request path.
     */
    private String path;

    /**
     * The query string
     */
    private String queryString;

    /**
     * Creates a request line from its parts.
     * 
     * @param protocol
     *            the protocol
     * @param method
     *            the method
     * @param uri
     *            the URI
     * @throws InvalidRequestException
     *             if the protocol is not supported
     */
    public RequestLine(String protocol, String method, String uri) throws InvalidRequestException {
        // Any protocol that starts with "HTTP" is accepted, whatever version follows.
        if (!protocol.startsWith("HTTP")) {
            throw new InvalidRequestException("Unsupported protocol " + protocol);
        }
        this.protocol = protocol;
        this.method = method;
        this.uri = uri;
        setPathAndQuery(uri);
    }

    /**
     * Returns the protocol.
     * 
     * @return the protocol
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Returns the URI.
     * 
     * E.g. for URL 'http://localhost:8080/test/sub?x=5&y=a' .
     * 
     * @return the URI (e.g. '/test/sub?x=5&y=a')
     */
    public String getUri() {
        return uri;
    }

    /**
     * Returns the method.
     * 
     * @return the method
     */
    public String getMethod() {
        return method;
    }

    /**
     * Returns the path.
     * 
     * For example, if the URI is '/example/file.jsp?x=y', the path is '/example/file.jsp'.
     * 
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the query string.
     * 
     * For example, if the URI is '/example/file.jsp?x=y', the query string is 'x=y'.
     * 
     * @return the query string, <code>null</code> if there is no query string
     */
    public String getQueryString() {
        return queryString;
    }

    /**
     * Parses the path and query string.
     * 
     * @param uri
     *            the URI
     */
    private void setPathAndQuery(final String uri) {
        // The query is split at the first "?" only, so "/a?x=1?y" gives the path "/a" and the
        // query "x=1?y".
        int p = uri.indexOf('?');
        if (p < 0) {
            path = uri;
        } else {
            path = uri.substring(0, p);
            // A trailing "?" gives an empty query string rather than null, so callers can tell
            // "/a?" from "/a".
            queryString = uri.substring(p+1);
        }
    }

    @Override
    public String toString() {
        return method + ' ' + uri + ' ' + protocol;
    }
}

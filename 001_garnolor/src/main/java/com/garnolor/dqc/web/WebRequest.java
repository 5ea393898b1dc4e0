/*
 * Wraps one HTTP request read from an HttpServerConnection and builds its response on the same
 * connection. The constructor reads the request line and headers, then wraps the socket input to
 * match the method, Transfer-Encoding and Content-Length. It also decides whether output is
 * chunked and whether the connection is kept alive, and parses query and form parameters. Status
 * and response headers are held in fields until the header is written, either when the output
 * stream is created or later through a size-counting stream's callbacks. close() drains unread
 * input, writes a default error body if nothing was written, then either notifies the reuse
 * listener or closes the connection.
 */
package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.security.BaseIdentity;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.BaseRequest;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.io.http.ChunkedInputStream;
import com.garnolor.dqc.io.http.ChunkedOutputStream;
import com.garnolor.dqc.io.http.ConstrainedInputStream;
import com.garnolor.dqc.io.http.ConstrainedOutputStream;
import com.garnolor.dqc.io.http.EofInputStream;
import com.garnolor.dqc.io.http.NonClosableOutputStream;
import com.garnolor.dqc.io.http.NonCloseableInputStream;
import com.garnolor.dqc.io.http.SizeCountingOutputStream;
import com.garnolor.dqc.web.http.HttpServerConnection;
import com.garnolor.dqc.web.http.RequestLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 *
 * Web request implementation.
 * 
 *
 */
@Deprecated
public class WebRequest extends BaseRequest implements IWebRequest {

    private static final String CONNECTION_HEADER = "Connection";
    /**
     * Compared case-insensitively against the whole Connection header value in
     * setupPersistentConnection; any other value turns persistence off.
     */
    private static final String KEEP_ALIVE_TOKEN = "Keep-Alive";
    private static final String CLOSE_TOKEN = "Close";

    /**
     * Returned by getContentType when the request has none, so a POST without a Content-Type is
     * not parsed as a form.
     */
    private static final MimeType DEFAULT_CONENT_TYPE = new MimeType("text/plain");

    private static final byte[] CRLF = StringUtil.toAsciiBytes("\r\n");
    private static final byte[] SPC = StringUtil.toAsciiBytes(" ");
    /**
     * The status line always carries this version, whatever protocol the request used.
     */
    private static final byte[] HTTP_VERS = StringUtil.toAsciiBytes("HTTP/1.0");
    private static final byte[] CONN_CLOSE = StringUtil.toAsciiBytes("Connection: Close" + "\r\n");
    private static final byte[] CONN_KEEP_ALIVE = StringUtil.toAsciiBytes("Connection: Keep-Alive" + "\r\n");
    /**
     * Written straight into the header only when caching is DISABLED.
     */
    private static final byte[] CONN_NOCACHE = StringUtil.toAsciiBytes("Pragma: no-cache" + "\r\n" + "Cache-Control: no-cache" + "\r\n");
    /**
     * Holds no line ending; commitHeader writes CRLF after it.
     */
    private static final byte[] TRANSFER_ENCODING_CHUNKED = StringUtil.toAsciiBytes("Transfer-Encoding: chunked");

    private static final String CHUNKED = "chunked";

    /**
     * 1000*60*60*24*7 = 604,800,000 ms, which still fits in int arithmetic before widening to
     * long.
     */
    private static final long CACHE_EXPIRES = 1000 * 60 * 60 * 24 * 7; // seven days

    /**
     * Used for the Last-Modified and Expires values; the static block below pins it to GMT so the
     * output does not depend on the server's zone.
     */
    private static final ThreadSafeSimpleDateFormat httpDateFormat = new ThreadSafeSimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    static {
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private final HttpServerConnection connection;
    private final IReuseConnectionListener reuseListener;
    private final RequestLine requestLine;

    /**
     * Filled once in the constructor from the query string and, for form POSTs, the body.
     */
    private MultiHashMap<String, String> params;
    /**
     * Set from protocol and Connection header in setupPersistentConnection. It is cleared later
     * when the body end cannot be signalled by a length.
     */
    private boolean persistentConnection;

    private final MultiHashMap<String, String> responseHeaders;

    /**
     * Created lazily, at most once, by getOutputStream or close.
     */
    private OutputStream outputStream;

    /**
     * Once true, the status can no longer change and headers set afterwards are never written.
     */
    private boolean headerSent = false;

    /**
     * Set by setLocation and always ending in "/"; getPathInfo and getPathPrefix derive their
     * results from it.
     */
    private String location;

    private int status = 200;
    /**
     * Trimmed explanation; writeError prints it instead of the default status message when
     * present.
     */
    private String statusExpl;

    /**
     * DISABLED by default, so responses carry no-cache headers unless setCaching changes it.
     */
    private Caching caching = Caching.DISABLED;

    /**
     * Filled by the first getHostAndPort call and returned unchanged afterwards.
     */
    private String cachedHostString;

    /**
     * Set only when the request's TE header lists chunked; it then takes priority over every other
     * body framing.
     */
    private boolean useChunkedOutput = false;

    /**
     * Standard constructor.
     * 
     * @param connection open HTTP connection
     * @throws InvalidRequestException if request is invalid (doesn't follow HTTP protocol)
     * @throws IOException on I/O error
     */
    public WebRequest(HttpServerConnection connection) throws InvalidRequestException, IOException {
        // With no listener, close always closes the connection even for keep-alive requests.
        this(connection, null);
    }

    /**
     * Constructor with a listener that is notified when a persistent connection can be reused.
     * 
     * @param connection open HTTP connection
     * @param reuseListener reuse persistent connection listener
     * @throws InvalidRequestException if request is invalid (doesn't follow HTTP protocol)
     * @throws IOException on I/O error
     */
    public WebRequest(HttpServerConnection connection, IReuseConnectionListener reuseListener) throws InvalidRequestException, IOException {
        // The order of steps matters: headers must be loaded before prepareInputStream reads TE,
        // Connection, Transfer-Encoding and Content-Length.
        this.connection = connection;
        this.reuseListener = reuseListener;

        // Read request line
        this.requestLine = connection.parseRequestLine();

        // Read headers
        requestHeaders.putAll(connection.parseRequestHeaders());
        // Responses start with no headers.
        this.responseHeaders = new MultiHashMap<>();

        // Prepare correct input stream based on Content-Length and transfer-encoding headers.
        // Also init persistent connection (persistentConnection) flag.
        this.inputStream = prepareInputStream(connection.getInputStream());

        // Must follow prepareInputStream, because form parameters are read from the framed input
        // stream.
        this.params = parseParameters();

        updateRequestTime();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getRequestHeader(String)
     */
    @Override
    public String getRequestHeader(String name) {
        // The inherited value is cast to String; a non-String value would throw
        // ClassCastException.
        return (String) super.getRequestHeader(name);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getOutputStream()
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        // Checked on every call, before the cached stream is returned, so status 1xx, 204 or 304
        // always throws here.
        if ((status >= 100 && status <= 199) || status == 204 || status == 304) {
            throw new IOException("No content allowed for response with status code " + status);
        }
        // Later calls return the same stream, so the header is written at most once through it.
        if (outputStream == null) {
            outputStream = createOutputStream();
        }
        return outputStream;
    }

    private OutputStream createOutputStream() throws IOException {
        final NonClosableOutputStream out = new NonClosableOutputStream(connection.getOutputStream());
        // -1 means the header is absent or not parseable as a long.
        long contentLength = getResponseContentLength();
        // The header is written now unless the connection is persistent, unchunked and the length
        // is unknown; only that case defers it to the listener below.
        if (useChunkedOutput || !persistentConnection || contentLength != -1) {
            commitHeader(out);
        }
        if (useChunkedOutput) {
            return new ChunkedOutputStream(out);
        } else if (persistentConnection) {
            // A known length on a keep-alive connection bounds the body to exactly that many
            // bytes.
            if (contentLength != -1) {
                return new ConstrainedOutputStream(out, contentLength);
            } else {
                // For an unknown length, the listener below sets Content-Length from the size
                // passed to onClose, or drops keep-alive in bufferLimitExceeded. Either way it
                // then writes the header. A size of 512 passed to onClose yields "Content-Length:
                // 512" with Keep-Alive.
                int bufferSize = 20000;

                return new SizeCountingOutputStream(out, bufferSize, new SizeCountingOutputStream.OutputStreamSizeListener() {

                    @Override
                    public void onClose(int size) throws IOException {
                        WebRequest.this.setResponseHeader("Content-Length", size);
                        WebRequest.this.commitHeader(out);
                    }

                    @Override
                    public void bufferLimitExceeded() throws IOException {
                        // Must be cleared before the header is written so it says Close; without a
                        // length, the client can only detect the end of the body when the
                        // connection closes.
                        WebRequest.this.persistentConnection = false;
                        WebRequest.this.commitHeader(out);
                    }
                });
            }
        } else {
            // On a non-persistent connection, the body needs no framing and simply ends when the
            // connection is closed.
            return out;
        }
    }

    /**
     * Any value whose string form does not parse as a long, including an absent header, makes
     * parseLong throw and leaves -1.
     */
    private long getResponseContentLength() {
        long contentLength = -1;
        try {
            Object cLen = getResponseHeader("Content-Length");
            contentLength = Long.parseLong(String.valueOf(cLen));
        } catch (NumberFormatException e) {
            // do nothing
        }
        return contentLength;
    }

    @Override
    public MimeType getContentType() {
        // Reports the request body's type, falling back to text/plain.
        MimeType contentType = super.getContentType();
        return (contentType != null ? contentType : DEFAULT_CONENT_TYPE);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#commitHeader()
     */
    @Override
    public void commitHeader() throws IOException {
        // Forcing the header out while the length is still unknown would otherwise leave it
        // deferred. Clearing persistence makes createOutputStream take its write-now branch. If
        // the stream already exists, getOutputStream just returns it.
        if (outputStream == null && persistentConnection && !useChunkedOutput && getResponseContentLength() == -1) {
            // header sent before the body size is known, so the connection cannot be kept alive
            persistentConnection = false;
        }
        getOutputStream();
    }

    private void commitHeader(OutputStream out) throws IOException {
        // A second call throws; the flag is set before any write, so a failed write also blocks a
        // retry.
        if (headerSent) {
            throw new IllegalStateException("Header already commited");
        }
        headerSent = true;

        out.write(HTTP_VERS);
        out.write(SPC);
        out.write(StringUtil.toAsciiBytes(Integer.toString(status)));
        out.write(SPC);
        // The reason phrase comes from HttpStatusCode for the current status.
        out.write(StringUtil.toAsciiBytes(HttpStatusCode.getCodeInfo(status).getStatus()));
        out.write(CRLF);

        if (useChunkedOutput) {
            out.write(TRANSFER_ENCODING_CHUNKED);
            out.write(CRLF);
        }

        if (persistentConnection) {
            out.write(CONN_KEEP_ALIVE);
        } else {
            out.write(CONN_CLOSE);
        }

        // FORCED puts Last-Modified (now) and Expires (now plus seven days) into responseHeaders
        // so the loop below writes them. DISABLED writes the no-cache lines directly. Other values
        // add nothing.
        switch (caching) {
        case DISABLED:
            out.write(CONN_NOCACHE);
            break;
        case FORCED:
            long now = System.currentTimeMillis();
            responseHeaders.put("Last-Modified", httpDateFormat.format(new Date(now)));
            responseHeaders.put("Expires", httpDateFormat.format(new Date(now + CACHE_EXPIRES)));
            break;
        default:
            // nothing
            break;
        }

        // per-used headers
        for (Map.Entry<String, String> element : responseHeaders.entries()) {
            String line = element.getKey() + ": " + element.getValue();
            out.write(StringUtil.toAsciiBytes(line));
            out.write(CRLF);
        }

        // The blank line ends the header; flushing makes the header reach the client before any
        // buffered body.
        out.write(CRLF);
        out.flush();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#isCommited()
     */
    @Override
    public boolean isCommited() {
        return headerSent;
    }

    /**
     * Close this response.
     * 
     * @throws IOException on I/O error
     */
    @Override
    public void close() throws IOException {
        // Does nothing once the connection is closed.
        if (connection.isOpen()) {
            try {
                // Draining the unread body leaves the connection positioned at the next request
                // when it is reused.
                if (persistentConnection && reuseListener != null) {
                    // hack for persistent connections
                    consumeInputStream();
                }
                inputStream.close();

                // close output
                if (outputStream == null) {
                    // Reached when the handler never asked for a body; the stream is created here
                    // without the status check in getOutputStream.
                    setResponseHeader("Content-type", "text/plain" + "; charset=utf-8");
                    outputStream = createOutputStream();
                    // With status 404 and no body written, the client gets "Error: 404 - " plus
                    // the reason phrase, then the explanation or the default message for the path.
                    if (status >= 300) {
                        // error has occured
                        writeError(outputStream);
                    }
                }
                outputStream.flush();
                outputStream.close();
            } finally {
                // Runs even if draining or writing failed: a keep-alive connection with a listener
                // is handed back, and any other connection is closed.
                if (persistentConnection && reuseListener != null) {
                    reuseListener.requestClosed();
                } else {
                    connection.close();
                }
            }
        }
    }

    /**
     * Reads and discards 1 KB at a time until the stream reports end. The cast relies on
     * prepareInputStream always wrapping the input in EofInputStream.
     */
    private void consumeInputStream() throws IOException {
        byte[] buffer = new byte[1024];
        EofInputStream in = (EofInputStream) inputStream;
        while (!in.isEof()) {
            in.read(buffer);
        }
    }

    private void writeError(OutputStream out) throws IOException {
        println(out, "Error: " + status + " - " + HttpStatusCode.getCodeInfo(status).getStatus());

        if (statusExpl != null) {
            println(out, statusExpl);
        } else {
            println(out, HttpStatusCode.getCodeInfo(status).getMessage(getPath()));
        }
    }

    private void println(OutputStream out, String message) throws IOException {
        // Each line is UTF-8 encoded and ends with CRLF.
        out.write(StringUtil.getUtf8Bytes(message + "\r\n"));
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getMethod()
     */
    @Override
    public String getMethod() {
        return requestLine.getMethod();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getPath()
     */
    @Override
    public String getPath() {
        return requestLine.getPath();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getPathInfo()
     */
    @Override
    public String getPathInfo() {
        String path = getPath();
        // Strips as many leading characters as the location has, without checking that the path
        // starts with it. With location "/app/", "/app/x/y" gives "x/y". Math.min keeps "/app"
        // from going out of range and yields "".
        int startPos = (location != null ? Math.min(location.length(), path.length()) : 0);
        return path.substring(startPos);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getPathPrefix(boolean)
     */
    @Override
    public String getPathPrefix(boolean withSlash) {
        String prefix;
        if (location == null) {
            prefix = "";
        } else {
            prefix = location;
        }
        // Strips every trailing slash: location "/app/" gives "/app", or "/app/" with withSlash.
        // With no location, the result is "" or "/".
        while (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        if (withSlash) {
            prefix = prefix + "/";
        }
        return prefix;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#setLocation(String)
     */
    @Override
    public void setLocation(String location) {
        // A null argument throws NullPointerException here.
        if (!location.endsWith("/")) {
            location += "/";
        }

        this.location = location;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getProtocol()
     */
    @Override
    public String getProtocol() {
        return requestLine.getProtocol();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getQueryString()
     */
    @Override
    public String getQueryString() {
        return requestLine.getQueryString();
    }

    public Set<String> getResponseHeaders() {
        return Collections.unmodifiableSet(responseHeaders.keySet());
    }

    public Object getResponseHeader(String name) {
        // Looks up by the same normalized form that add and set store under.
        return responseHeaders.get(normalizeHeaderName(name));
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#addResponseHeader(String, java.lang.Object)
     */
    @Override
    public void addResponseHeader(String name, Object value) {
        AssertUtil.assertNotNull(name, "no name specified");
        AssertUtil.assertNotNull(value, "no value specified");
        // Keeps earlier values under the same name, so the header is written once per value.
        responseHeaders.put(normalizeHeaderName(name), fixHeaderValue(String.valueOf(value)));
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#setResponseHeader(String, java.lang.Object)
     */
    @Override
    public void setResponseHeader(String name, Object value) {
        AssertUtil.assertNotNull(name, "no name specified");
        AssertUtil.assertNotNull(value, "no value specified");
        name = normalizeHeaderName(name);

        // find and remove same header
        for (String headerName : responseHeaders.keySet()) {
            if (headerName.equalsIgnoreCase(name)) {
                responseHeaders.remove(headerName);
                break;
            }
        }

        responseHeaders.set(name, fixHeaderValue(String.valueOf(value)));
    }

    /**
     * Each CR or LF becomes a space, so a value cannot end its header line early; "a\r\nb" becomes
     * "a  b". NUL becomes the text "[nul]".
     */
    private String fixHeaderValue(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\r' || ch == '\n') {
                // invalid chars, safe to just ignore
                out.append(' ');
            } else if (ch == '\0') {
                // should not be there, replace by friendly string
                out.append("[nul]");
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getResponseStatus()
     */
    @Override
    public int getResponseStatus() {
        return status;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#setResponseStatus(int, String)
     */
    @Override
    public void setResponseStatus(int status, String expl) {
        // The status is part of the status line, so it cannot change once the header has been
        // written.
        if (headerSent) {
            throw new IllegalStateException("headers already sent");
        }
        this.status = status;
        // A null explanation stays null, and writeError then falls back to HttpStatusCode's
        // message.
        this.statusExpl = expl != null ? expl.trim() : null;
    }

    private EofInputStream prepareInputStream(InputStream in) {
        // Chunked response output depends only on the request's TE header.
        if (acceptsChunkedOutput()) {
            useChunkedOutput = true;
        }

        // Runs before body framing because the branches below may turn persistence off again.
        setupPersistentConnection();

        // wrap the input according to the request method, transfer encoding and content length
        InputStream stream = new NonCloseableInputStream(in);
        String method = requestLine.getMethod();
        // These methods are read as having an empty body, whatever their headers say.
        if (method.equals("GET") || method.equals("HEAD") || method.equals("OPTIONS")
            || method.equals("DELETE")) {
            //no content for these requests
            stream = new ConstrainedInputStream(stream, 0);
        } else if (CHUNKED.equals(getRequestHeader("Transfer-Encoding"))) {
            // The match is exact and case-sensitive; "Chunked" or "gzip, chunked" fall through to
            // the Content-Length branch.
            stream = new ChunkedInputStream(stream);
        } else {
            long cLen = getContentLength();
            // Without a length the body is left unbounded and ends only at end of stream, so the
            // connection cannot carry another request.
            if (cLen >= 0) {
                stream = new ConstrainedInputStream(stream, cLen);
            } else {
                // content length is required in persistent connection
                persistentConnection = false;
            }
        }

        // The EofInputStream wrapper is what consumeInputStream casts to when draining.
        return new EofInputStream(stream);
    }

    private boolean acceptsChunkedOutput() {
        String teHeaderValue = getRequestHeader("TE");
        if (teHeaderValue == null) {
            return false;
        }
        // "trailers, chunked;q=0.5" splits into "trailers" and " chunked;q=0.5". The second keeps
        // only the part before ';' and is trimmed to "chunked", so the method returns true. The
        // comparison is case-sensitive.
        String[] transferExtensions = teHeaderValue.split(",");
        for (String te : transferExtensions) {
            final String teName;
            int indexOfSemicolon = te.indexOf(';');
            // A token that starts with ';' (index 0) is kept whole, so it never matches.
            if (indexOfSemicolon > 0) {
                teName = StringUtil.trimToNull(te.substring(0, indexOfSemicolon));
            } else {
                teName = StringUtil.trimToNull(te);
            }
            if (CHUNKED.equals(teName)) {
                return true;
            }
        }
        return false;
    }

    private void setupPersistentConnection() {
        // Protocols other than HTTP/1.0 and HTTP/1.1 keep the field's initial false.
        if ("HTTP/1.0".equals(requestLine.getProtocol())) {
            persistentConnection = false; // default internet standard
        }
        if ("HTTP/1.1".equals(requestLine.getProtocol())) {
            persistentConnection = true; // default internet standard
        }

        String connectionToken = getRequestHeader(CONNECTION_HEADER);
        if (connectionToken != null) {
            // The whole header value is compared: "close" gives false, and so does a list such as
            // "keep-alive, Upgrade".
            persistentConnection = KEEP_ALIVE_TOKEN.equalsIgnoreCase(connectionToken);
        }

    }

    private MultiHashMap<String, String> parseParameters() {
        MultiHashMap<String, String> params = new MultiHashMap<>();

        // query string
        parseParameters(params, requestLine.getQueryString(), "UTF-8"); // should be locale-dependent

        // params in request body
        if (requestLine.getMethod().equals("POST")) {
            MimeType contentType = getContentType();

            // Body parameters are parsed only for POST with application/x-www-form-urlencoded,
            // using the charset parameter or UTF-8. The whole body is read into memory and the
            // stream closed.
            if (contentType != null && contentType.isOfType("application", "x-www-form-urlencoded")) {
                String charset = contentType.getParam("charset");
                if (charset == null) {
                    charset = "UTF-8";
                }

                try {
                    // An unsupported charset makes this constructor throw
                    // UnsupportedEncodingException, an IOException. The catch then drops all body
                    // parameters but keeps the query ones.
                    InputStreamReader reader = new InputStreamReader(inputStream, charset);
                    StringBuilder sb = new StringBuilder();
                    char[] buffer = new char[4096];
                    int len;
                    while ((len = reader.read(buffer)) != -1) {
                        sb.append(buffer, 0, len);
                    }
                    inputStream.close();
                    parseParameters(params, sb.toString(), charset);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return params;
    }

    private void parseParameters(MultiHashMap<String, String> params, String paramStr, String charset) {
        if (paramStr == null) {
            return;
        }

        // StringTokenizer skips empty tokens, so "a=1&&b" yields "a" with "1" and "b" with "".
        // Repeated names add further values.
        StringTokenizer st = new StringTokenizer(paramStr, "&");
        while (st.hasMoreTokens()) {
            // Decoding happens before splitting, so "a%3Db=c" decodes to "a=b=c" and splits at the
            // first '=' into name "a", value "b=c".
            String s = decode(st.nextToken(), charset);
            int index = s.indexOf('=');
            if (index != -1) {
                String name = s.substring(0, index);
                String value = s.substring(index + 1);
                params.put(name, value);
            } else {
                params.put(s, "");
            }
        }
    }

    private String decode(String str, String charset) {
        try {
            // URLDecoder turns '+' into a space. An unsupported charset returns the token
            // undecoded.
            return URLDecoder.decode(str, charset);
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getParameter(String)
     */
    @Override
    public String getParameter(String name) {
        List<String> values = params.get(name);

        // Only the first of repeated values is returned; a missing name gives null.
        if (values != null && values.size() > 0) {
            return values.get(0);
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getParameters()
     */
    @Override
    public MultiHashMap<String, String> getParameters() {
        return new MultiHashMap<>(params);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getParameterValues(String)
     */
    @Override
    public String[] getParameterValues(String name) {
        List<String> values = params.get(name);

        if (values != null) {
            return values.toArray(new String[values.size()]);
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#searchParams(String)
     */
    @Override
    public String[] searchParams(String prefix) {
        // An empty prefix matches every parameter name.
        List<String> list = new ArrayList<>();
        for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            if (key.startsWith(prefix)) {
                list.add(key);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#setCaching(Caching)
     */
    @Override
    public void setCaching(Caching caching) {
        this.caching = caching;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getUserIdentity()
     */
    @Override
    public IIdentity getUserIdentity() {
        // Returns the same fixed identity for every request.
        return new BaseIdentity("unknown");
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getRemoteAddress()
     */
    @Override
    public InetAddress getRemoteAddress() {
        return connection.getRemoteAddress();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getRemotePort()
     */
    @Override
    public int getRemotePort() {
        return connection.getRemotePort();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#isSsl()
     */
    @Override
    public boolean isSsl() {
        return connection.isSsl();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getPort()
     */
    @Override
    public int getPort() {
        return connection.getLocalPort();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#getHostAndPort()
     */
    @Override
    public String getHostAndPort() {
        if (cachedHostString != null) {
            return cachedHostString;
        }

        // The Host header is used with all spaces removed, and the result is cached for later
        // calls.
        String hostHdr = getRequestHeader("Host");
        if (hostHdr != null) {
            cachedHostString = StringUtil.strReplace(hostHdr, " ", "");
            return cachedHostString;
        }

        String host = connection.getHostname();
        int port = getPort();
        // Only port 80 is omitted: a hostname on port 8080 gives "name:8080", and an SSL
        // connection on 443 still gets ":443".
        if (port == 80) {
            cachedHostString = host;
        } else {
            cachedHostString = host + ":" + port;
        }
        return cachedHostString;
    }

    @Override
    public void sendError(int sc, String msg) throws IOException {
        // Only records the status and explanation; close writes the error body if no output stream
        // was opened.
        setResponseStatus(sc, msg);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void sendRedirect(String redirectUrl) throws IOException {
        try {
            sendRedirect(redirectUrl, false);
        } catch (URISyntaxException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.web.IWebRequest#sendPermanentRedirect(String)
     */
    @SuppressWarnings("synthetic-access")
    @Override
    public void sendPermanentRedirect(String redirectUrl) throws IOException {
        try {
            sendRedirect(redirectUrl, true);
        } catch (URISyntaxException e) {
            throw new WrappingRuntimeException(e);
        }

    }

    /**
     * Called by close in place of closing the connection when the request is keep-alive and a
     * listener was supplied.
     */
    public interface IReuseConnectionListener {

        void requestClosed();
    }

    private void sendRedirect(String redirectUrl, boolean permanent) throws IOException, URISyntaxException {
        URI uri = new URI(redirectUrl);

        // make absolute url if not
        boolean absUri = uri.isAbsolute();
        // A relative URL without a leading slash is resolved against the current path as a
        // directory. Path "/app/list" with "edit" becomes "/app/list/edit", then gets the scheme
        // and getHostAndPort prepended.
        if (!absUri) {
            // possibly path prefix missing
            if (!redirectUrl.startsWith("/")) {
                String path = getPath();
                if (!path.endsWith("/")) {
                    path += "/";
                }
                redirectUrl = path + redirectUrl;
            }
            String proto = isSsl() ? "https://" : "http://";
            redirectUrl = proto + getHostAndPort() + redirectUrl;
        }

        // remove "."s and ".."
        redirectUrl = new URI(redirectUrl).normalize().toString();

        if (permanent) {
            // Status and headers must be set before getOutputStream below writes or defers the
            // header; setResponseStatus throws if the header is already out.
            setResponseStatus(301, "Moved Permanently");
        } else {
            setResponseStatus(302, "Redirected");
        }
        setResponseHeader("Location", redirectUrl);
        setResponseHeader("Content-type", "text/html" + "; charset=UTF-8");

        String htmlUrl = XmlWriter.normalize(redirectUrl);
        String message = "<html><head><title>Moved</title></head>"
                + "<body>\n<h1>Moved</h1><p>Redirected to <a href=\"" + htmlUrl + "\">" + htmlUrl + "</a>."
                + "</p></body></html>";
        // Closing this stream leaves outputStream set, so the later close() of the request only
        // flushes and closes it again.
        OutputStream os = getOutputStream();
        os.write(StringUtil.getUtf8Bytes(message));
        os.flush();
        os.close();

    }

}

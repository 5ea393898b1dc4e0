package com.garnolor.dqc.web.http;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.web.HttpLineCheckingStream;
import com.garnolor.dqc.web.InvalidRequestException;
import com.garnolor.dqc.web.NoStreamDataException;
import com.garnolor.dqc.web.WebServerUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wrap HTTP connection
 */
public class HttpServerConnection {
    private final ILogger logger;

    /**
     * true for secure connection
     */
    private final boolean ssl;

    /**
     * socket underlying this connection
     */
    private final Socket socket;

    /**
     * remote address of the other side
     */
    private final SocketAddress remoteAddress;

    /**
     * buffered input stream
     */
    private BufferedInputStream inputStream;

    /**
     * HTTP output stream
     */
    private OutputStream outputStream;

    /**
     * Create connection.
     *
     * @param socket client socket
     */
    public HttpServerConnection(ILogger logger, Socket socket, boolean ssl) throws SocketException {
        this.logger = logger;
        this.socket = socket;
        this.ssl = ssl;
        this.remoteAddress = socket.getRemoteSocketAddress();
        setupClientSocket();
    }

    /**
     * TCP_NODELAY disables Nagle's algorithm, so small responses are sent immediately. A timeout
     * of 0 or less means none is set; it then defaults to 60 s.
     */
    private void setupClientSocket() throws SocketException {
        socket.setTcpNoDelay(true);
        if (socket.getSoTimeout() <= 0) {
            socket.setSoTimeout(60 * 1000);
        }
    }

    /**
     * get client socket
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * return true if this connection is open
     */
    public boolean isOpen() {
        return !socket.isClosed();
    }

    /**
     * is SSL connection?
     */
    public boolean isSsl() {
        return ssl;
    }

    /**
     * check whether this socket has data to read
     */
    public synchronized boolean hasData(int timeout) throws IOException {
        // Peeks one byte under a temporary timeout. mark/reset leaves that byte in the shared
        // buffer for the request parser. End of stream or a timeout returns false.
        int origTimeout = socket.getSoTimeout();
        try {
            inputStream = ensureInputStream();
            socket.setSoTimeout(timeout);
            inputStream.mark(1);
            boolean hasData = inputStream.read() != -1;
            inputStream.reset();
            return hasData;
        } catch (SocketTimeoutException tex) {
            // no data
            return false;
        } finally {
            // The original timeout is restored only while the socket is still usable.
            if (socket.isConnected() && !socket.isClosed()) {
                socket.setSoTimeout(origTimeout);
            }
        }
    }

    /**
     * close connection
     */
    public void close() throws IOException {
        // Streams are closed before the socket so that buffered output can be flushed first.
        if (inputStream != null) {
            FsUtil.safeClose(inputStream);
        }
        if (outputStream != null) {
            FsUtil.safeClose(outputStream);
        }
        WebServerUtil.safeClose(socket);
    }

    /**
     * get remote address for this connection
     *
     * @return remote address or null for unknown address
     */
    public InetAddress getRemoteAddress() {
        // A non-IP remote address yields null here and port 0 below.
        if (!(remoteAddress instanceof InetSocketAddress)) {
            return null;
        }
        return ((InetSocketAddress) remoteAddress).getAddress();
    }

    /**
     * remote port
     */
    public int getRemotePort() {
        if (!(remoteAddress instanceof InetSocketAddress)) {
            return 0;
        }
        return ((InetSocketAddress) remoteAddress).getPort();
    }

    /**
     * local port
     */
    public int getLocalPort() {
        return socket.getLocalPort();
    }

    /**
     * returns the name of the host this connection
     * was sent to (can be different host names than were used for listening)
     *
     * @return the hostname (possibly prefixed with [ and suffixed with ] if the
     *         host address isn't an IPv4-address)
     */
    public String getHostname() {
        // Fallback order: local host name, then the literal address (IPv6 in brackets so it can be
        // used as a URL host), then the machine's host name.
        try {
            String host = socket.getLocalAddress().getHostName();
            if (host != null && host.length() > 0) {
                return host;
            }
        } catch (Exception ex) {
            // ignore
        }
        try {
            InetAddress address = socket.getLocalAddress();
            String host = address.getHostAddress();
            if (host != null && host.length() > 0) {
                return (address instanceof Inet6Address) ? "[" + host + "]" : host;
            }
        } catch (Exception ex) {
            // ignore
        }
        return WebServerUtil.getLocalHostname();
    }

    /**
     * get underlying buffered input stream
     */
    public InputStream getInputStream() throws IOException {
        return ensureInputStream();
    }

    /**
     * ensure that input stream is initialized
     */
    private BufferedInputStream ensureInputStream() throws IOException {
        // Created once and reused. Every read must go through this instance, or bytes already
        // buffered would be lost.
        if (inputStream == null) {
            inputStream = new BufferedInputStream(socket.getInputStream());
        }
        return inputStream;
    }

    /**
     * get underlying buffered output stream
     */
    public OutputStream getOutputStream() throws IOException {
        if (outputStream == null) {
            outputStream = new BufferedOutputStream(socket.getOutputStream());
        }
        return outputStream;
    }

    /**
     * Parse next HTTP request line.
     *
     * @return line containing method name, URI and protocol
     * @throws IOException             error reading request
     * @throws InvalidRequestException invalid HTTP request
     */
    public RequestLine parseRequestLine() throws IOException, InvalidRequestException {
        // Expects "METHOD SP URI SP PROTOCOL". For example, "GET /a HTTP/1.1" gives method GET,
        // uri /a and protocol HTTP/1.1. A read error is logged and treated like a closed
        // connection.
        inputStream = ensureInputStream();
        String line = null;
        try {
            line = readLine(new HttpLineCheckingStream(inputStream));
        } catch (IOException ex) {
            logger.warn("Cannot read request: " + ex.getMessage());
            logger.debug("Detailed exception trace", ex);
        }
        if (line == null) {
            // the client has closed the connection
            throw new NoStreamDataException("Empty request: no data");
        }
        int p = 0;
        int l = line.length();
        // skip method name
        for (; p < l; ++p) {
            // The method is letters only, and the first non-letter must be whitespace.
            if (!Character.isLetter(line.charAt(p))) {
                break;
            }
        }
        // p >= l means the line held only a method.
        if ((p == 0) || (p >= l)) {
            throw new InvalidRequestException("Invalid method name: " + line);
        }
        if (!Character.isWhitespace(line.charAt(p))) {
            throw new InvalidRequestException("invalid format: " + line);
        }
        String method = line.substring(0, p);
        // skip space(s) between method name and path
        for (; p < l; ++p) {
            if (!Character.isWhitespace(line.charAt(p))) {
                break;
            }
        }
        int pathStart = p;
        // skip request path
        for (; p < l; ++p) {
            if (Character.isWhitespace(line.charAt(p))) {
                break;
            }
        }
        if (p == pathStart) {
            throw new InvalidRequestException("no path: " + line);
        }
        // path must be followed by whitespace and protocol
        if ((p >= l) || !Character.isWhitespace(line.charAt(p))) {
            throw new InvalidRequestException("invalid format: " + line);
        }
        String uri = line.substring(pathStart, p);
        // skip spaces before protocol
        for (; p < l; ++p) {
            if (!Character.isWhitespace(line.charAt(p))) {
                break;
            }
        }
        int protoStart = p;
        // skip protocol
        for (; p < l; ++p) {
            if (Character.isWhitespace(line.charAt(p))) {
                break;
            }
        }
        // p != l rejects anything after the protocol, including trailing whitespace. For example,
        // "GET / HTTP/1.1 x" is rejected.
        if ((p != l) || (p == protoStart)) {
            throw new InvalidRequestException("invalid protocol: " + line);
        }
        String protocol = line.substring(protoStart);
        return new RequestLine(protocol, method, uri);
    }

    /**
     * Parse HTTP headers.
     *
     * @throws IOException             error reading request
     * @throws InvalidRequestException invalid HTTP request
     */
    public Map<String, String> parseRequestHeaders() throws IOException, InvalidRequestException {
        // Insertion order is kept, and a repeated header name keeps only its last value. Reading
        // ends at the first empty line.
        Map<String, String> requestHeaders = new LinkedHashMap<>();
        inputStream = ensureInputStream();
        String line = null;
        StringBuilder prevLine = new StringBuilder();
        while ((line = readLine(inputStream)) != null) {
            if (line.length() == 0) {
                break;
            }
            // A line starting with whitespace continues the previous header. It is appended with
            // its leading whitespace.
            if (Character.isWhitespace(line.charAt(0))) {
                // still have data from previous line
                // previous line is not complete
                // append data from this current line
                prevLine.append(line);
                continue;
            }
            // A header is stored only once the next header starts, because later lines may still
            // continue it.
            if (prevLine.length() > 0) {
                // current line is begin next header
                // so we can parse raw value from previous line
                // this make sense only if it contains some data
                addRequestHeader(requestHeaders, prevLine.toString());
            }
            // start filling buffer with data from new header
            prevLine = new StringBuilder(line);
        }
        // Flushes the last header, which no following line triggered.
        if (prevLine.length() > 0) {
            addRequestHeader(requestHeaders, prevLine.toString());
        }
        // A null line means end of stream came before the blank line, so the headers parsed so far
        // are discarded.
        if (line == null) {
            // we reach EOS before http headers end
            throw new IllegalStateException("premature EOF");
        }
        return requestHeaders;
    }

    /**
     * read CRLF-terminated line of data from input stream
     */
    private String readLine(InputStream is) throws IOException, InvalidRequestException {
        // state 1 means a CR was just read. Only CR LF ends a line; a lone CR or LF stays in the
        // data. For example, "a\rb\r\n" gives "a\rb", and "\r\n" gives "". An unterminated final
        // line returns null.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(100);
        int state = 0;
        boolean gotData = false;
        int c;
        while ((c = is.read()) >= 0) {
            if (state == 1) {
                if (c == 0x0a) {
                    gotData = true;
                    break;
                } else {
                    bos.write(0x0d);
                    state = 0;
                }
            }
            if (c == 0x0d) {
                state = 1;
            } else {
                bos.write(c);
            }
        }
        if (!gotData) {
            return null;
        }
        return StringUtil.fromAsciiBytes(bos.toByteArray());
    }

    /**
     * Add HTTP header to request.
     *
     * @param requestHeaders request headers to update
     * @param line           raw HTTP request line (may be long and multi line)
     */
    private void addRequestHeader(Map<String, String> requestHeaders, String line) {
        // Splits at the first colon, so values may contain colons. For example, "Host: a:80" gives
        // key Host and value a:80.
        int p = line.indexOf(':');
        if (p < 0) {
            throw new IllegalStateException("invalid HTTP line: " + line);
        }
        String key = normalizeHeaderName(line.substring(0, p).trim());
        String value = line.substring(p + 1).trim();
        requestHeaders.put(key, value);
    }

    /**
     * normalize header name (replace control, space and non-ASCII characters with '_')
     */
    protected String normalizeHeaderName(String name) {
        // Characters at or below space, or at or above 0x80, become '_', and case is kept. For
        // example, "X Y" becomes "X_Y".
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            final char ch = name.charAt(i);
            if (ch > ' ' && ch < 0x80) {
                out.append(ch);
            } else {
                out.append('_');
            }
        }
        return out.toString();
    }
}

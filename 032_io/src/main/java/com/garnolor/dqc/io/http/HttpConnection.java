/*
 * Speaks HTTP/1.1 over a plain socket opened in the constructor. The request header is written
 * when getOutputStream is first called, and the response status line and headers are parsed when
 * getInputStream or any response getter is first called. Request properties must therefore be set
 * before getOutputStream, because properties set later are never sent. The body goes out either
 * through ConnectionOutputStream, which checks its byte count against a Content-length property,
 * or through chunked encoding. The response is wrapped in MyInputStream, and chunk-decoded when
 * the server answers with Transfer-Encoding: chunked. Any failure closes the socket and streams
 * once, guarded by the closed flag, and is rethrown as RuntimeException.
 */
package com.garnolor.dqc.io.http;

import com.garnolor.dqc.io.commons.FsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/*
 * Does not support/enforce persistent connection.
 */
@Deprecated
public class HttpConnection {

    /**
     * Used for the outgoing TE and Transfer-Encoding headers, and compared case-insensitively with
     * the response Transfer-Encoding.
     */
    private static final String CHUNKED = "chunked";

    private final Socket socket;
    private final String requestString;
    /**
     * Makes close() release the streams and socket at most once.
     */
    private boolean closed = false;
    /**
     * Null until getInputStream has parsed the response header; after that, repeated calls and the
     * response getters reuse it instead of reading the socket again.
     */
    private InputStream inputStream;

    /**
     * Cached request body stream; the header is written only on the call that creates it.
     */
    private OutputStream outputStream;
    private OutputStream socketOutputStream;
    private int responseStatus;
    private String responseExplanation;

    /**
     * Request headers, sent after the Host line in HashMap iteration order. Keys keep the caller's
     * case, and getRequestProperty matches them case-insensitively.
     */
    private Map<String, String> requestProperties = new HashMap<String, String>();
    /**
     * Keyed by header name as received. getResponseProperty looks names up with exact case, and a
     * repeated header keeps only its last value.
     */
    private Map<String, String> responseProperties = new HashMap<String, String>();
    /**
     * Decodes the response status and header lines, whereas the request header is encoded as
     * UTF-8.
     */
    private String headerCharset = "iso-8859-1";

    private final String host;
    private final int port;

    public HttpConnection(final String host, final int port, final String requestString) {
        this(host, port, requestString, true);
    }

    public HttpConnection(final String host, final int port, final String requestString, boolean chunked) {
        this.host = host;
        this.port = port;
        this.requestString = requestString;
        // Advertises that a chunked response is accepted; passing false leaves the TE header out.
        if (chunked) {
            setRequestProperty("TE", CHUNKED);
        }
        try {
            socket = new Socket(host, port);
        } catch (UnknownHostException e) {
            // The socket field is still null here, which close() tolerates, and the failure
            // surfaces unchecked.
            close();
            throw new RuntimeException(e);
        } catch (IOException e) {
            close();
            throw new RuntimeException(e);
        }
    }

    public HttpConnection(String url) throws MalformedURLException {
        this(new URL(url));
    }

    public HttpConnection(String url, boolean chunked) throws MalformedURLException {
        this(new URL(url), chunked);
    }

    public HttpConnection(URL url) {
        this(url, true);
    }

    public HttpConnection(URL url, boolean chunked) {
        // url.getFile() keeps the query, so "/a/b?x=1" becomes the request target, and the
        // fragment is dropped.
        this(url.getHost(), getPort(url) , url.getFile(), chunked);
    }

    private static int getPort(URL url) {
        int port = url.getPort();
        if (port >= 0) {
            return port;
        }
        if ("http".equalsIgnoreCase(url.getProtocol())) {
            return 80;
        }
        throw new IllegalStateException("Protocol '" + url.getProtocol() + "' is not supported.");
    }

    /**
     * Gets the OutputStream. Streaming is used if content length is not specified , otherwise content-length as written in header is used
     *
     * @return OutputStream
     */
    public OutputStream getOutputStream() {
        if (outputStream != null) {
            return outputStream;
        }
        try {
            // The lookup ignores case, so "Content-Length" also selects fixed-length mode. A
            // non-numeric value makes parseInt fail, which closes the connection below.
            String contentLength = getRequestProperty("Content-length");
            if (contentLength != null) {
                writeHeader(getSocketOutputStream());
                outputStream = new ConnectionOutputStream(Integer.parseInt(contentLength));
                return outputStream;
            }
            // Without a length the body is sent chunked. This header has to be added before
            // writeHeader runs, because the header is written only once.
            setRequestProperty("Transfer-Encoding", CHUNKED);
            writeHeader(getSocketOutputStream());
            // The header bytes went straight to the socket stream, so they precede anything this
            // buffered chunk encoder later emits.
            outputStream = new ChunkedOutputStream(new BufferedOutputStream(getSocketOutputStream()));
            return outputStream;
        } catch (Throwable e) {
            close();
            throw new RuntimeException(e);
        }
    }

    private String getRequestProperty(final String name) {
        if (name == null) {
            return null;
        }
        for (final Map.Entry<String, String> ent : requestProperties.entrySet()) {
            if (name.equalsIgnoreCase(ent.getKey())) {
                return ent.getValue();
            }
        }
        return null;
    }

    private OutputStream getSocketOutputStream() throws IOException {
        if (socketOutputStream != null) {
            return socketOutputStream;
        }
        socketOutputStream = socket.getOutputStream();
        return socketOutputStream;
    }

    private void parseHeader(InputStream is) throws IOException {
        String line = readLine(is, headerCharset);
        if (line == null) {
            throw new IllegalStateException("Invalid response: no starting line");
        }

        // Splits the status line at whitespace. For "HTTP/1.1 200 OK", the first loop stops at
        // index 8 and the second at 9; the code is "200" from 9 to 12, and the reason is "OK" from
        // 13.
        int p = 0, l = line.length();
        // skip until whitespace
        for (; p < l; p++) {
            if (Character.isWhitespace(line.charAt(p))) {
                break;
            }
        }
        // p == 0 means the line is empty or starts with whitespace, and p == l means it contains
        // no whitespace at all; both are rejected.
        if (p != 0 && p < l) {
            //skip whitespaces
            for (; p < l; p++) {
                if (!Character.isWhitespace(line.charAt(p))) {
                    break;
                }
            }
            final int responseStatusI = p;
            if (p < l) {
                for (; p < l; p++) {
                    if (Character.isWhitespace(line.charAt(p))) {
                        break;
                    }
                }
                // The code must be followed by whitespace, so "HTTP/1.1 204" is rejected while
                // "HTTP/1.1 204 " gives an empty reason. A non-numeric code makes parseInt throw.
                if (p < l && p != responseStatusI) {
                    responseStatus = Integer.parseInt(line.substring(responseStatusI, p));
                    // check for whitespace after code
                    if (!Character.isWhitespace(line.charAt(p))) {
                        throw new IllegalStateException("Invalid request: invalid response status: " + line);
                    }
                    // skip whitespaces and read reason phrase
                    for (; p < l; p++) {
                        if (!Character.isWhitespace(line.charAt(p))) {
                            break;
                        }
                    }
                    responseExplanation = line.substring(p);
                    return;
                }
            }
            throw new IllegalStateException("Invalid request: invalid response status: " + line);
        } else {
            throw new IllegalStateException("Invalid response: invalid format: " + line);
        }
    }

    private void ensureResponseHeaderRead() {
        getInputStream();
    }

    public InputStream getInputStream() {
        if (inputStream != null) {
            return inputStream;
        }
        try {
            // readLine takes the header byte by byte from the unbuffered socket stream, so no body
            // bytes are consumed before the body stream wraps the same stream.
            InputStream is = socket.getInputStream();
            parseHeader(is);

            // Consumes header lines up to the blank line that ends them; a line without a colon
            // also ends the loop.
            while (readResponseProperty(is)) {
            }
            inputStream = new MyInputStream(is);
            // When the header says chunked, a buffered MyInputStream over the same socket stream,
            // decoded by ChunkedInputStream, replaces the plain one.
            if (CHUNKED.equalsIgnoreCase(getResponseProperty("Transfer-Encoding"))) {
                inputStream = new ChunkedInputStream(new MyInputStream(new BufferedInputStream(is)));
            }
            return inputStream;
        } catch (Throwable e) {
            close();
            throw new RuntimeException(e);
        }
    }

    /**
     * Keys are stored as given, so setting both "TE" and "te" keeps and sends both.
     */
    public void setRequestProperty(final String property, final String value) {
        requestProperties.put(property, value);
    }

    /**
     * Read one line. Lines end with \r\n or end of data
     *
     * @param is
     * @return string
     * @throws IOException
     */
    static String readLine(final InputStream is, final String charset)
            throws IOException {
        // State 1 means a \r was just read. A following \n ends the line without storing either
        // byte, while any other byte first stores the held \r. For example, "ab\r\n" yields "ab"
        // and "a\rb\r\n" yields "a\rb"; at end of stream the bytes collected so far are returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(100);
        int c;
        int state = 0;
        boolean gotData = true;
        while ((c = is.read()) >= 0) {
            if (state == 1) {
                if (c == '\n') {
                    gotData = true;
                    break;
                } else {
                    bos.write('\r');
                    state = 0;
                }
            }
            if (c == '\r') {
                state = 1;
                continue;
            }
            bos.write(c);
        }
        if (!gotData) {
            return null;
        }
        return new String(bos.toByteArray(), charset);
    }

    private boolean readResponseProperty(final InputStream is)
            throws IOException {
        // A blank line marks the end of the header block, and the line is consumed either way.
        final String line = readLine(is, headerCharset);
        if (line == null || line.length() == 0) {
            return false;
        }
        final int i = line.indexOf(':');
        if (i < 0) {
            return false;
        }
        final String property = line.substring(0, i);
        // Splits at the first colon only, so "X: a:b" gives name "X" and value "a:b". The name is
        // stored untrimmed and the value trimmed.
        final String value = line.substring(i + 1);
        responseProperties.put(property, value.trim());
        return true;
    }

    private void close() {
        try {
            // Each resource is closed only if it was created; an IOException from closing the
            // socket is rethrown unchecked before closed is set.
            if (!closed) {
                if (socketOutputStream != null) {
                    FsUtil.safeClose(socketOutputStream);
                }
                if (inputStream != null) {
                    FsUtil.safeClose(inputStream);
                }
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
                closed = true;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Return http response status. If response header is not processed, this call
     * causes input stream to be created and it's http header to be processed.
     * <p/>
     * Response stream is not closed, it is the responsibility of response stream
     * reader to call {@link #getInputStream()} and read the stream to the end.
     *
     * @return response status
     */
    public int getResponseStatus() {
        ensureResponseHeaderRead();
        return responseStatus;
    }

    /**
     * Return http response status explanation. If response header is not
     * processed, this call causes input stream to be created and it's http header
     * to be processed.
     * <p/>
     * Response stream is not closed, it is the responsibility of response stream
     * reader to call {@link #getInputStream()} and read the stream to the end.
     *
     * @return response status explanation
     */
    public String getResponseExplanation() {
        ensureResponseHeaderRead();
        return responseExplanation;
    }

    public String getResponseProperty(final String property) {
        ensureResponseHeaderRead();
        return responseProperties.get(property);
    }

    /**
     * Names come from the HashMap key set, so their order is unspecified.
     */
    public String[] getResponseProperties() {
        ensureResponseHeaderRead();
        return responseProperties.keySet().toArray(
                new String[responseProperties.size()]);
    }

    private void writeHeader(final OutputStream os) throws IOException {
        try {
            // The request line always uses POST; request "/x?y=1" gives "POST /x?y=1 HTTP/1.1".
            String requestMethodStr = RequestMethod.POST.toString();
            StringBuffer b = new StringBuffer(requestMethodStr + " ");
            b.append(requestString).append(" HTTP/1.1\r\n");
            b.append("Host: ").append(getHostLine()).append("\r\n");
            for (final Map.Entry<String, String> e : requestProperties
                    .entrySet()) {
                b.append(e.getKey()).append(": ").append(e.getValue()).append(
                        "\r\n");
            }
            b.append("\r\n");
            // The whole header is encoded as UTF-8 and written in one call, before any body byte.
            os.write(b.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            close();
            throw new RuntimeException(e);
        }
    }

    private String getHostLine() {
        // The default port is left out of the Host header: host "h" with port 8080 gives "h:8080",
        // and with port 80 just "h".
        if (port == 80) {
            return host;
        }
        return host + ":" + port;
    }

    /**
     * Fixed-length body stream that writes straight to the socket and only counts bytes, so
     * close() can compare the count with the declared Content-length.
     */
    private class ConnectionOutputStream extends OutputStream {

        private int byteCount;
        private OutputStream delegate;
        private final int expectedLength;

        ConnectionOutputStream(int expectedLength) throws IOException {
			byteCount = 0;
            delegate = getSocketOutputStream();
            this.expectedLength = expectedLength;
        }

        @Override
        public void write(int b) throws IOException {
            byteCount++;
            delegate.write(b);
        }

        @Override
        public void write(byte[] b) throws IOException {
            byteCount += b.length;
            delegate.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            byteCount += len;
            delegate.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            // With Content-length 5, writing 3 bytes and closing throws here and leaves the socket
            // output open. An exact count shuts down only the sending half, so the response can
            // still be read.
            if (expectedLength != byteCount) {
                throw new IllegalStateException("Expected " + expectedLength + " bytes of input, but only " + byteCount + " received");
            }
            // close output stream
            socket.shutdownOutput();
        }

        @Override
        public void flush() throws IOException {
            delegate.flush();
        }

    }

    /**
     * Pass-through over a socket input stream whose only added behaviour is close(), which closes
     * the whole socket in its finally block and ends the connection in both directions.
     */
    private class MyInputStream extends InputStream {

        private final InputStream delegate;

        MyInputStream(final InputStream is) throws IOException {
            delegate = is;
        }

        @Override
        public int read() throws IOException {
            return delegate.read();
        }

        @Override
        public int read(byte[] b) throws IOException {
            return delegate.read(b);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return delegate.read(b, off, len);
        }

        @Override
        public void close() throws IOException {
            try {
                // close input stream
                if (socket.isInputShutdown()) {
                    socket.shutdownInput();
                }
            } finally {
                socket.close();
            }
        }

        @Override
        public int available() throws IOException {
            return delegate.available();
        }

        @Override
        public void mark(int readlimit) {
            delegate.mark(readlimit);
        }

        @Override
        public boolean markSupported() {
            return delegate.markSupported();
        }

        @Override
        public void reset() throws IOException {
            delegate.reset();
        }

        @Override
        public long skip(long n) throws IOException {
            return delegate.skip(n);
        }

    }
}

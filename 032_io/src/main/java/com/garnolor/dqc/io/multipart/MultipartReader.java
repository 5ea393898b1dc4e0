/*
 * Splits a MIME multipart byte stream into per-part streams that all read through this reader's
 * one shared buffer. nextInputStream, or nextMultipartPart, which wraps its result, discards data
 * up to the next delimiter and consumes the delimiter line. It then hands out a
 * MultipartInputStream whose reads stop just before the following delimiter. Bytes read past a
 * delimiter are pushed back into a PushbackInputStream, so the next search starts exactly there.
 * Only the newest stream is readable, and getPreamble must come before any part.
 */
package com.garnolor.dqc.io.multipart;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.MimeType;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reader that allows breaking input stream into MIME multipart sub-streams
 */
public class MultipartReader {
    private static final String DEFAULT_HEADER_ENCODING    = "iso-8859-1";
    private final static int    BUFFER_SIZE                = 4096;
    private byte[]              buffer;
    private int                 bufferSize;
    private int                 bufferPosition;
    /**
     * Delimiter bytes are "--" plus the boundary in UTF-8. For boundary "abc" this is 5 bytes, so
     * boundarySize is 5 and separatingBoundarySize is 6, counting one preceding line-feed byte.
     */
    private byte[]              boundary;
    private int                 boundarySize;
    private int                 separatingBoundarySize;
    private PushbackInputStream inputStream;
    private MultipartInputStream lastInputStream;
    /**
     * True until the first findBoundary call, which is the only search that accepts a delimiter at
     * offset 0 with no preceding line break.
     */
    private boolean             inPreamble;
    /**
     * Set when a delimiter line ends in "--", or when too few bytes follow a delimiter to hold
     * another line.
     */
    private boolean             lastBoundary;
    private boolean             eof;
    private final String        headerEncoding;

    public MultipartReader(InputStream is, MimeType contentType) {
        this(is, contentType, DEFAULT_HEADER_ENCODING);
    }

    /**
     * Takes the boundary from the "boundary" parameter of contentType. Throws
     * IllegalStateException when contentType is null or isOfType rejects it.
     */
    public MultipartReader(InputStream is, MimeType contentType, String headerEncoding) {
        this.headerEncoding = headerEncoding;

        if (null == contentType) {
            throw new IllegalStateException("Content-Type is not specified.");
        }
        if (!contentType.isOfType("Multipart", null)) {
            throw new IllegalStateException("Content-Type is " + contentType + ", not multipart/*");
        }

        String boundary = contentType.getParam("boundary");

        initialize(is, boundary);
    }

    public MultipartReader(InputStream is, String boundary) {
        this(is, boundary, DEFAULT_HEADER_ENCODING);
    }

    public MultipartReader(InputStream is, String boundary, String headerEncoding) {
        this.headerEncoding = headerEncoding;

        initialize(is, boundary);
    }

    private void initialize(InputStream is, String boundary) {
        this.inputStream = new PushbackInputStream(is);
        this.boundary = StringUtil.getUtf8Bytes("--" + boundary);
        this.boundarySize = this.boundary.length;
        this.separatingBoundarySize = this.boundarySize + 1;
        this.inPreamble = true;
        this.lastBoundary = false;
        this.eof = false;
        this.buffer = new byte[4096 + 2 * this.boundarySize];
    }

    public void close() throws IOException {
        inputStream.close();
    }

    public MultipartPart nextMultipartPart() throws IOException {
        return nextMultipartPart(headerEncoding);
    }

    public MultipartPart nextMultipartPart(String headerEncoding) throws IOException {
        InputStream is = nextInputStream();
        return is != null ? new MultipartInputPart(is, false, headerEncoding) : null;
    }

    /**
     * Returns the next byte of the current region as 0 to 255, or -1 where the region ends. The &
     * 0xFF keeps bytes above 127 from turning negative and reading as -1.
     */
    int read() throws IOException {
        if (!ensureDataBuffer()) {
            return -1;
        }
        if (bufferPosition < bufferSize) {
            return buffer[bufferPosition++] & 0xFF;
        } else {
            return -1;
        }
    }

    /**
     * Moves unread bytes to the front of buffer, then tops it up until it is full or a read
     * returns zero or less.
     */
    private void refillBuffer() throws IOException {
        int bufLim = buffer.length;
        if (bufferSize - bufferPosition > bufLim / 2) {
            return;
        }

        if (bufferPosition < bufferSize) {
            int len = bufferSize - bufferPosition;
            System.arraycopy(buffer, bufferPosition, buffer, 0, len);
            bufferPosition = 0;
            bufferSize = len;
        } else {
            bufferSize = 0;
            bufferPosition = 0;
        }

        while (bufferSize < bufLim) {
            int size = inputStream.read(buffer, bufferSize, bufLim - bufferSize);
            if (size <= 0) {
                break;
            }
            bufferSize += size;
        }
    }

    /**
     * Returns true while unread bytes remain. On a drained buffer it refills and trims the data to
     * stop before the next delimiter, returning false at end of input or when a delimiter comes
     * first.
     */
    private boolean ensureDataBuffer() throws IOException {
        if (bufferPosition < bufferSize) {
            return true;
        }

        bufferSize = 0;
        bufferPosition = 0;
        refillBuffer();

        if (bufferSize == 0) {
            eof = true;
            return false;
        }

        int i = findBoundary(bufferSize);
        if (i == -1) {
            // No delimiter was found, so the last separatingBoundarySize-1 bytes go back to the
            // stream, since a delimiter may begin among them and finish only in the next refill.
            // With 6 this holds back 5 bytes.
            if (bufferSize >= separatingBoundarySize) {
                int amount = separatingBoundarySize - 1;
                bufferSize -= amount;
                inputStream.pushback(buffer, bufferSize, amount);
            }
            return true;
        }

        // i is the line break before the delimiter. That break and everything after it go back, so
        // the region ends before the break and nextInputStream finds the delimiter first.
        inputStream.pushback(buffer, i, (bufferSize - i));
        bufferSize = i;
        return bufferSize > 0;
    }

    /**
     * Must be called before any boundary search, since the first search clears inPreamble. It can
     * be called only once, and the stream ends at the first delimiter.
     */
    public InputStream getPreamble() throws IOException {
        AssertUtil.assertTrue(inPreamble, "The reader is not positioned in preamble");
        AssertUtil.assertTrue(lastInputStream == null, "Preamble stream was already retrieved");

        lastInputStream = new MultipartInputStream(this);
        return lastInputStream;
    }

    public InputStream getEpilogue() {
        if (null != lastInputStream) {
            lastInputStream.invalidate();
        }

        AssertUtil.assertTrue(lastBoundary, "The reader is not positioned in epilogue");

        lastInputStream = new MultipartInputStream(this);
        return lastInputStream;
    }

    /**
     * Invalidates the previous stream, then skips to and past the next delimiter line. Returns
     * null at end of input or at the closing delimiter, so a loop over it ends after the last
     * part.
     */
    public InputStream nextInputStream() throws IOException {
        if (lastInputStream != null)
            lastInputStream.invalidate();

        if (skipToNextBoundary()) {
            skipBoundaryLine();

            if (!eof && !lastBoundary) {
                lastInputStream = new MultipartInputStream(this);
                return lastInputStream;
            }
        }

        return null;
    }

    /**
     * Drops data until a delimiter is found, pushing back from its line break and leaving the
     * buffer empty. Returns false when input ends first.
     */
    private boolean skipToNextBoundary() throws IOException {
        while(true) {
            bufferPosition = 0;
            bufferSize = 0;
            refillBuffer();

            if (bufferSize == 0) {
                return false;
            }

            int i = findBoundary(bufferSize);
            if (i >= 0) {
                inputStream.pushback(buffer, i, bufferSize - i);
                bufferSize = 0;
                bufferPosition = 0;
                return true;
            }

            if (bufferSize < separatingBoundarySize) {
                bufferPosition = 0;
                bufferSize = 0;
                return false;
            }

            int amount = separatingBoundarySize - 1;
            inputStream.pushback(buffer, bufferSize - amount, amount);
        }
    }

    /**
     * Consumes the delimiter line left at the stream head by skipToNextBoundary. Sets lastBoundary
     * if the line ends in "--", and pushes back everything after the line's '\n'.
     */
    private void skipBoundaryLine() throws IOException {
        if (bufferPosition > 0 || bufferSize > 0) {
            throw new IllegalStateException("can only be called on a cleared buffer");
        }

        bufferPosition = 0;
        bufferSize = 0;
        refillBuffer();

        if (bufferSize < separatingBoundarySize + 2) {
            lastBoundary = true;
            eof = true;
            bufferPosition = 0;
            bufferSize = 0;
            return;
        }

        int shift = 0;
        // Skips the line break before the delimiter: 2 for "\r\n", 1 for "\n", and 0 when the
        // delimiter starts the data.
        if (buffer[0] == '\r' && buffer[1] == '\n') {
            shift = 2;
        }
        if (buffer[0] == '\n') {
            shift = 1;
        }

        // For "\r\n--abc--\r\n", shift is 2 and bytes 7 and 8 are both '-', which marks the
        // closing delimiter.
        if (buffer[shift + boundarySize] == '-' && buffer[
                shift + boundarySize + 1] == '-') {
            lastBoundary = true;
        }

        bufferPosition = shift + boundarySize;
        while (bufferPosition < bufferSize && buffer[bufferPosition++] != '\n') {
            // advance to the end of line
        }

        inputStream.pushback(buffer, bufferPosition, bufferSize - bufferPosition);

        bufferPosition = 0;
        bufferSize = 0;

        return;
    }

    /**
     * Returns the index of the line break ("\n" or "\r\n") before a full delimiter, 0 for a
     * delimiter at the very start on the first call, or -1.
     */
    private int findBoundary(int endOff) {
        int end = endOff - separatingBoundarySize;
        int j;

        if (inPreamble) {
            inPreamble = false;

            // check for a boundary at the very start of the data
            for (j = 0; j < boundary.length && buffer[j] == boundary[j]; j++) {
                // count matching bytes
            }

            if (j == boundary.length) {
                return 0;
            } else if (j == boundary.length + 2) {
                return 0;
            } // return to searching for boundaries
        }

        for (int i = 0; i <= end; i++) {
            // check if boundary is in separate line
            if (buffer[i] == '\n') {
                j = i + 1;
            } else if (buffer[i] == '\r' && buffer[i + 1] == '\n') {
                j = i + 2;
            } else {
                continue;
            }

            int k = 0;
            for (; k < boundary.length && buffer[j] == boundary[k];
                 j++, k++) {
                // search for boundary characters
            }

            if (k == boundary.length) {
                return i;
            }
        }

        return -1;
    }

    /**
     * View over the reader's current region. Reads delegate to MultipartReader.read, so all
     * instances share one position.
     */
    public class MultipartInputStream extends InputStream {
        private MultipartReader reader;
        private boolean         invalid;
        private boolean         closed;

        public MultipartInputStream(MultipartReader reader) {
            this.reader = reader;
            this.closed = false;
            this.invalid = false;
        }

        @Override
        public int read() throws IOException {
            if (closed) {
                throw new IOException("Cannot read from already closed stream!");
            }
            if (invalid) {
                throw new IOException("Cannot read from multipart stream after call to nextInputStream() method");
            }

            return reader.read();
        }

        @Override
        public void close() throws IOException {
            closed = true;
        }

        public void invalidate() { invalid = true; }
    }
}

package com.garnolor.dqc.io.line;

import com.garnolor.dqc.io.readers.CharsetDecoderInputStreamReader;
import com.garnolor.dqc.io.readers.IPositionAwareReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Character level reading for line providers. Subclasses split the characters into lines: they
 * call {@link #startLine()}, consume characters with {@link #read()} and {@link #match(char[])},
 * and end the line with {@link #clipLine(int)}. The characters consumed in between make the
 * original text of the line, kept up to the maximal line length.
 */
public abstract class LineProviderBase implements ILineProvider {
    /**
     * Initial size only; ensure grows the buffer when a look-ahead needs more.
     */
    private static final int BUFSIZE = 8192;

    private final int maximalLength;

    private IPositionAwareReader reader;
    private char[] buf;
    /**
     * Stream offsets of the buffered characters; positions[bufLen] is the offset after the last
     * one. Null when locations are not tracked.
     */
    private long[] positions;
    private int bufPos;
    private int bufLen;
    private boolean readerEof;

    /**
     * Characters consumed since startLine; only the first maximalLength of them are kept in line.
     */
    private final StringBuilder line = new StringBuilder();
    private int lineLen;
    private String lastLine;
    private int status;

    protected LineProviderBase(int maximalLength) {
        this.maximalLength = maximalLength;
    }

    @Override
    public void open(InputStream is, String encoding, boolean trackLocation) throws IOException {
        // the decoding reader drops a byte order mark at the start of the stream
        reader = new CharsetDecoderInputStreamReader(is, encoding);
        // One slot more than buf, for the offset after the last buffered character.
        positions = trackLocation ? new long[BUFSIZE + 1] : null;
        buf = new char[BUFSIZE];
        bufPos = 0;
        bufLen = 0;
        readerEof = false;
        line.setLength(0);
        lineLen = 0;
        lastLine = null;
        status = 0;
    }

    @Override
    public void close() throws IOException {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    @Override
    public String[] readLineAsStrings() throws IOException {
        ParsedLine pl = readLine();
        return pl == null ? null : pl.getData();
    }

    /**
     * @return true if no character is left in the stream
     */
    protected boolean eof() throws IOException {
        return !ensure(1);
    }

    /**
     * Starts a new line: clears its text and status.
     */
    protected void startLine() {
        line.setLength(0);
        lineLen = 0;
        status = 0;
    }

    /**
     * Consumes one character. The caller checks {@link #eof()} first.
     */
    protected char read() throws IOException {
        // Throws instead of returning a marker, since every char value is a valid character.
        if (!ensure(1)) {
            throw new IOException("Read beyond the end of the stream");
        }
        char c = buf[bufPos++];
        consumed(c);
        return c;
    }

    /**
     * Consumes up to len characters.
     *
     * @return number of characters read, less than len only at the end of the stream
     */
    protected int read(char[] cbuf, int off, int len) throws IOException {
        int n = 0;
        while (n < len && ensure(1)) {
            // Takes at most what is buffered; ensure refills on the next round.
            int l = Math.min(len - n, bufLen - bufPos);
            System.arraycopy(buf, bufPos, cbuf, off + n, l);
            for (int i = 0; i < l; i++) {
                consumed(buf[bufPos + i]);
            }
            bufPos += l;
            n += l;
        }
        return n;
    }

    /**
     * Consumes the pattern if the stream continues with it.
     *
     * @return true if the pattern was found and consumed
     */
    protected boolean match(char[] pattern) throws IOException {
        // Fails when fewer characters remain than the pattern has; nothing is consumed on failure.
        if (!ensure(pattern.length)) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (buf[bufPos + i] != pattern[i]) {
                return false;
            }
        }
        // Consumed only after the whole pattern matched, so a partial match leaves the position
        // unchanged.
        for (int i = 0; i < pattern.length; i++) {
            consumed(buf[bufPos + i]);
        }
        bufPos += pattern.length;
        return true;
    }

    /**
     * Ends the line; its text is what was consumed since startLine without the last n characters
     * (the line separator), cut at the maximal line length.
     */
    protected void clipLine(int n) {
        // lineLen counts every consumed character, line holds at most maximalLength; e.g. maximal
        // 5, 8 consumed, 2-character separator: min(6, 5) = 5 characters.
        int len = Math.min(lineLen - n, line.length());
        // Keeps the text empty when n exceeds what was consumed.
        lastLine = line.substring(0, Math.max(len, 0));
    }

    /**
     * Tells whether the current line has reached the maximal length, so that one more character
     * makes it too long; then the line gets status 4.
     */
    protected boolean longLine() {
        // With maximal length 3 this is true before the fourth character is consumed.
        if (lineLen >= maximalLength) {
            setStatus(4);
            return true;
        }
        return false;
    }

    /**
     * Adds status bits to the current line.
     */
    protected void setStatus(int status) {
        // Bits are OR-ed, so several conditions of one line add up; startLine clears them.
        this.status |= status;
    }

    protected String getLastLine() {
        return lastLine;
    }

    protected int getLastLineStatus() {
        return status;
    }

    /**
     * @return byte offset of the next character in the stream, -1 if locations are not tracked
     */
    protected long getStreamOffset() throws IOException {
        if (positions == null) {
            return -1;
        }
        // Fills the buffer so positions[bufPos] is set; at the end of the stream it is the offset
        // after the last character.
        ensure(1);
        return positions[bufPos];
    }

    private void consumed(char c) {
        // Characters past the maximal length are counted but not stored, which bounds the memory
        // of a long line.
        if (lineLen < maximalLength) {
            line.append(c);
        }
        lineLen++;
    }

    /**
     * Makes at least n characters available in the buffer, unless the stream ends first.
     */
    private boolean ensure(int n) throws IOException {
        while (bufLen - bufPos < n) {
            if (readerEof) {
                return false;
            }
            // Compacts before growing, so the buffer grows only when the unread characters plus n
            // exceed its size.
            if (bufPos > 0) {
                // move the unread characters (and the offset after them) to the start
                int left = bufLen - bufPos;
                System.arraycopy(buf, bufPos, buf, 0, left);
                if (positions != null) {
                    // left + 1 also moves the offset after the last character.
                    System.arraycopy(positions, bufPos, positions, 0, left + 1);
                }
                bufPos = 0;
                bufLen = left;
            }
            if (bufLen + n > buf.length) {
                // Doubles, or grows to what is needed; e.g. size 8192, 10 left, n 9000 gives
                // 16384.
                char[] nb = new char[Math.max(buf.length * 2, bufLen + n)];
                System.arraycopy(buf, 0, nb, 0, bufLen);
                buf = nb;
                if (positions != null) {
                    long[] np = new long[nb.length + 1];
                    // bufLen + 1 keeps the end offset of the buffered characters.
                    System.arraycopy(positions, 0, np, 0, bufLen + 1);
                    positions = np;
                }
            }
            // When tracked, the reader fills the matching slots of positions along with buf.
            int r = reader.read(buf, bufLen, buf.length - bufLen, positions);
            if (r < 0) {
                readerEof = true;
            } else {
                bufLen += r;
            }
        }
        return true;
    }
}

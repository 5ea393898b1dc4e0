package com.garnolor.dqc.hadoop.data;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Base of the row readers: decodes the stream one character at a time and keeps the position in
 * bytes of the stream, so a split of a file can be measured in the same units as the file.
 * Characters read ahead can be pushed back with {@link #unread(int)}; they are then returned
 * again by {@link #next()} and no longer count in the position. For row filters, the text of the
 * current row can be collected.
 */
public abstract class RowReaderBase implements IRowReader {

    private final InputStream is;

    private final CharsetDecoder decoder;

    private final ByteBuffer inBuf = ByteBuffer.allocate(8192);

    private final CharBuffer outBuf = CharBuffer.allocate(2);

    private boolean eof;

    /** the decoder has given its last characters */
    private boolean flushed;

    /** a decoded character that is not handed out yet (second half of a surrogate pair) */
    private int pending = -1;

    /** bytes of the stream taken by the characters handed out */
    private long position;

    /** pushed back characters and their byte counts, the last one is returned first */
    private int[] backChars;
    private int[] backBytes;
    private int backCount;

    /** byte counts of the characters last handed out, as a ring, for unread */
    private final int[] lastBytes;
    private int lastIndex;

    /** text of the current row, null when not collected */
    private StringBuilder rowText;

    /**
     * @param is       stream to read
     * @param encoding character encoding, UTF-8 when null
     * @param backSize number of characters that may be pushed back at once
     */
    protected RowReaderBase(InputStream is, String encoding, int backSize) throws IOException {
        this.is = is;
        // An empty encoding also means UTF-8.
        Charset cs = (encoding == null || encoding.isEmpty()) ? StandardCharsets.UTF_8 : Charset.forName(encoding);
        // Bad bytes become replacement characters instead of stopping the read.
        decoder = cs.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        // At least one slot is kept, so doubling in unread never starts from zero.
        backChars = new int[Math.max(backSize, 1)];
        backBytes = new int[backChars.length];
        // a failed match pushes back up to two delimiters' worth of characters
        lastBytes = new int[2 * backChars.length + 2];
        // Flipping the empty buffer makes it read as holding nothing, so the first decode reads
        // from the stream.
        inBuf.flip();
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void close() throws IOException {
        is.close();
    }

    /**
     * @return next character, or -1 at the end of the stream
     */
    protected int next() throws IOException {
        int c;
        int bytes;
        if (backCount > 0) {
            backCount--;
            c = backChars[backCount];
            bytes = backBytes[backCount];
        } else {
            // decode adds its bytes to position. The count is taken and position reset, so both
            // branches add bytes the same way below.
            long before = position;
            c = decode();
            if (c < 0) {
                return -1;
            }
            bytes = (int) (position - before);
            position = before;
        }
        position += bytes;
        // Each character's byte count is recorded so unread can subtract exactly that amount.
        lastIndex = (lastIndex + 1) % lastBytes.length;
        lastBytes[lastIndex] = bytes;
        if (rowText != null) {
            rowText.append((char) c);
        }
        return c;
    }

    /**
     * Pushes back the character last returned by {@link #next()}; characters are pushed back in
     * the reverse order of reading.
     */
    protected void unread(int c) {
        int bytes = lastBytes[lastIndex];
        lastIndex = (lastIndex + lastBytes.length - 1) % lastBytes.length;
        // Characters read before the last clearRowText are not in the text, so an empty text is
        // left as it is.
        if (rowText != null && rowText.length() > 0) {
            rowText.setLength(rowText.length() - 1);
        }
        if (backCount == backChars.length) {
            // The buffer doubles when full, so more characters than backSize can be pushed back.
            backChars = Arrays.copyOf(backChars, backCount * 2);
            backBytes = Arrays.copyOf(backBytes, backCount * 2);
        }
        backChars[backCount] = c;
        backBytes[backCount] = bytes;
        backCount++;
        // position points before the pushed-back character again, as if it had not been read.
        position -= bytes;
    }

    /**
     * Reads the rest of a sequence whose first character the caller has just read and matched.
     * When the rest does not follow, the characters read are pushed back.
     *
     * @param seq the whole sequence
     * @return true if the rest of the sequence was read
     */
    protected boolean matchRest(char[] seq) throws IOException {
        for (int i = 1; i < seq.length; i++) {
            int c = next();
            // The end of the stream (-1) also counts as a mismatch.
            if (c != seq[i]) {
                if (c >= 0) {
                    unread(c);
                }
                // Only seq[1..i-1] are pushed back; seq[0] stays consumed as the caller read it.
                // Pushing back in reverse makes next return them in reading order. For example,
                // with "ABC" and input "ABx", x and then B are pushed back, and next gives B, then
                // x.
                for (int j = i - 1; j > 0; j--) {
                    unread(seq[j]);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Starts collecting the text of a new row; before the first call no text is collected.
     */
    protected void clearRowText() {
        if (rowText == null) {
            rowText = new StringBuilder(256);
        } else {
            rowText.setLength(0);
        }
    }

    /**
     * Drops the last characters of the row text, e.g. a line separator.
     */
    protected void trimRowText(int count) {
        if (rowText != null) {
            // The length never goes below zero, even when count exceeds the text.
            rowText.setLength(Math.max(0, rowText.length() - count));
        }
    }

    /**
     * @return the characters read since {@link #clearRowText()}, null when not collected
     */
    protected String getRowText() {
        return rowText == null ? null : rowText.toString();
    }

    /**
     * @return characters of a delimiter, null when it is not set
     */
    protected static char[] tChar(String s) {
        return (s == null || s.isEmpty()) ? null : s.toCharArray();
    }

    /**
     * @return first character of a delimiter, -1 when it is not set, so it never equals a
     *         character read
     */
    protected static int fChar(String s) {
        // -1 lies outside the char range 0..65535, so it never matches a character read.
        return (s == null || s.isEmpty()) ? -1 : s.charAt(0);
    }

    /**
     * Decodes one character and adds its bytes to the position; a character made of two chars
     * (a surrogate pair) counts all its bytes on the first.
     */
    private int decode() throws IOException {
        // The second half of a surrogate pair consumes no bytes: its bytes were counted on the
        // first half, so it moves position by 0. For example, a 4-byte UTF-8 character reports 4
        // and then 0.
        if (pending >= 0) {
            int c = pending;
            pending = -1;
            return c;
        }
        if (flushed) {
            return -1;
        }
        while (true) {
            outBuf.clear();
            // A limit of 1 decodes one char at a time, so the byte count belongs to a single
            // character.
            outBuf.limit(1);
            int start = inBuf.position();
            CoderResult cr = decoder.decode(inBuf, outBuf, eof);
            // An overflow with nothing written means the next character is a surrogate pair that
            // cannot fit in one char.
            if (cr.isOverflow() && outBuf.position() == 0) {
                // a surrogate pair needs room for both chars
                outBuf.limit(2);
                cr = decoder.decode(inBuf, outBuf, eof);
            }
            // At the end of input with no output, the decoder is flushed for its last characters,
            // and flushed stops any further decoding.
            if (outBuf.position() == 0 && eof) {
                outBuf.limit(2);
                decoder.flush(outBuf);
                flushed = true;
            }
            // These are the bytes this decode took from the buffer.
            position += inBuf.position() - start;
            if (outBuf.position() > 0) {
                outBuf.flip();
                int c = outBuf.get();
                if (outBuf.hasRemaining()) {
                    pending = outBuf.get();
                }
                return c;
            }
            if (eof) {
                return -1;
            }
            // underflow: more bytes are needed
            inBuf.compact();
            int n = is.read(inBuf.array(), inBuf.position(), inBuf.remaining());
            if (n < 0) {
                eof = true;
            } else {
                inBuf.position(inBuf.position() + n);
            }
            inBuf.flip();
        }
    }

}

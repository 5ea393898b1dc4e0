/*
 * Decodes bytes from a stream into chars with a CharsetDecoder and records, for each char, the
 * byte offsets in the file where it starts and ends. read drives the loop. iterativeDecode pulls
 * one char, or a short run such as a surrogate pair, from the byte buffer. readData refills the
 * buffer when the decoder underflows. Each offset is fileOffset plus the buffer position. The
 * state field carries end-of-stream across calls, so chars already decoded are returned before -1.
 */
package com.garnolor.dqc.io.readers;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class CharsetDecoderInputStreamReader implements IPositionAwareReader {
    /**
     * Byte buffer capacity; a refill reads at most this many bytes minus those still waiting to be
     * decoded.
     */
    private static final int BUFSIZE = 4096;
    /**
     * Upper bound on the chars one decode step may emit; iterativeDecode grows its target up to
     * this size.
     */
    private static final int MAX_CHARS = 10;

    private final InputStream is;
    private final CharsetDecoder decoder;
    private final ByteBuffer buffer;
    private final CharBuffer charBuffer = CharBuffer.allocate(MAX_CHARS);
    /**
     * File offset of buffer index 0; readData raises it by the bytes already consumed before each
     * compact.
     */
    private long fileOffset;
    private State state = State.READING;

    public CharsetDecoderInputStreamReader(InputStream is, String encoding) {
        this(is, encoding, 0);
    }

    public CharsetDecoderInputStreamReader(InputStream is, String encoding, long initialOffset) {
        this.fileOffset = initialOffset;
        this.is = new BufferedInputStream(is);
        decoder = Charset.forName(encoding).newDecoder();
        // Bad or unmappable bytes become the replacement char instead of an error result, so read
        // only has to handle underflow and overflow.
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        buffer = ByteBuffer.allocate(BUFSIZE);
        // An empty buffer (position = limit = 0) makes the first decode underflow, which triggers
        // the first refill.
        buffer.position(0);
        buffer.limit(0);
    }

    @Override
    public int read(char[] dest, int pos, int len, long[] positions) throws IOException {
        // Once -1 has been returned, any further call fails.
        if (state == State.EOF) {
            throw new EOFException("Read beyond the end of file");
        }
        // The previous call returned data after the stream had ended; now report -1 and store the
        // end offset in positions[pos].
        if (state == State.SOFT_EOF) {
            if (positions != null) {
                positions[pos] = fileOffset + buffer.limit();
            }
            state = State.EOF;
            return -1;
        }

        boolean startOfInput = fileOffset == 0;

        int l = 0;
        while (l < len) {
            int initialBufferPosition = buffer.position();
            if (positions != null) {
                // positions must hold at least pos+len+1 entries: slot pos+l is the start offset
                // of the next char and slot pos+l+1 is its end.
                positions[pos + l] = fileOffset + buffer.position();
            }
            // After the stream has ended, decode with endOfInput true so trailing incomplete bytes
            // still produce replacement chars.
            CoderResult res = iterativeDecode(buffer, charBuffer, state != State.READING);

            if (charBuffer.position() == 1) {
                // a single char was decoded
                charBuffer.flip();
                char character = charBuffer.charAt(0);
                // Skipping does not advance l, so the next char overwrites this slot and its start
                // position.
                if (character == 0xFEFF && startOfInput && l == 0) {
                    // skip BOM at start of input
                    continue;
                }
                dest[pos + l] = character;
                if (positions != null) {
                    positions[pos + l + 1] = fileOffset + buffer.position();
                }
                ++l;
            } else if (charBuffer.position() > 1) {
                // checks for BOM and available space in the buffer
                if (charBuffer.position() + l > len) {
                    // not enough space in the buffer
                    buffer.position(initialBufferPosition); // undo results of the decode operation
                    // With l = 0 there is nothing to return, for example a surrogate pair
                    // requested with len = 1.
                    AssertUtil.assertTrue(l > 0, "Not enough space in buffer to store the characters");
                    return l;
                }
                charBuffer.flip();
                char character = charBuffer.charAt(0);
                // Moving to position 1 makes cnt below leave out the mark.
                if (character == 0xFEFF && startOfInput && l == 0) {
                    // BOM needs to be skipped
                    charBuffer.position(1);
                }
                int cnt = charBuffer.limit() - charBuffer.position();
                int ip = charBuffer.position();
                for (int i = 0; i < cnt; ++i) {
                    dest[pos + l + i] = charBuffer.charAt(ip + i);
                }

                if (positions != null) {
                    // A multi-char run shares one byte span: the inner boundaries get the start
                    // offset and the last one gets the end. Example: a 4-byte sequence at offset
                    // 100 decoded into a surrogate pair gives positions 100, 100, 104.
                    for (int i = 0; i < cnt - 1; ++i) {
                        positions[pos + l + i + 1] = fileOffset + initialBufferPosition;
                    }
                    positions[pos + l + cnt] = fileOffset + buffer.position();
                }
                l += cnt;
            } else {
                // Underflow means the decoder needs more bytes. While the stream is open the
                // buffer is refilled, and a blocking read is forced only when this call has
                // decoded nothing yet.
                if (res.isUnderflow()) {
                    if (state != State.READING) {
                        // reached the end of stream
                        if (l == 0) {
                            state = State.EOF;
                            return -1;
                        } else {
                            // we will be reporting data, but there are no more data to read - report end of stream to caller
                            // next call will return EOF
                            state = State.SOFT_EOF;
                            break;
                        }
                    } else if (!readData(l == 0)) {
                        // not enough data
                        break;
                    }
                } else if (res.isOverflow()) {
                    // iterativeDecode reached MAX_CHARS without producing any output.
                    throw new IllegalStateException("Got overflow w/o any data from decoder " + decoder);
                } else {
                    throw new IllegalStateException("Got unexpected result '" + res + "' from decoder " + decoder);
                }
            }
        }
        return l;
    }

    // decodes into a target that first allows one char; the limit is raised up to MAX_CHARS
    // while the decoder produces nothing and does not report underflow
    private CoderResult iterativeDecode(ByteBuffer source, CharBuffer target, boolean endOfInput) {
        // Each step starts from an empty target, so position() counts only the chars from this
        // step.
        target.position(0);
        target.limit(1);
        while (true) {
            CoderResult ret = decoder.decode(source, target, endOfInput);
            if (ret.isUnderflow() || target.position() > 0) {
                // underflow is OK
                return ret;
            } else {
                if (target.limit() >= MAX_CHARS) {
                    return ret;
                }
                target.limit(target.limit() + 1);
                continue;
            }
        }
    }

    /**
     * Appends fresh bytes after the unconsumed tail. Returns false without reading when force is
     * false and the stream reports no bytes available, and returns true after a read or at end of
     * stream.
     */
    private boolean readData(boolean force) throws IOException {
        if (!force) {
            if (is.available() == 0) {
                // avoid calling read on unknown streams - it can block
                return false;
            }
        }
        // move the unconsumed bytes to the start of the buffer
        fileOffset += buffer.position();
        // Example: position 4000 and limit 4096 leave 96 bytes; fileOffset grows by 4000, those 96
        // bytes move to index 0, and up to 4000 new bytes are read after them.
        int bytesLeft = buffer.limit() - buffer.position();
        buffer.compact();
        // compact() leaves the position at the end of the kept bytes and the limit at capacity;
        // resetting both makes the buffer hold exactly the kept bytes for decoding.
        buffer.limit(bytesLeft);
        buffer.position(0);
        int readLen = buffer.capacity() - buffer.limit();
        // A full buffer that still yielded no char leaves no room to read into.
        if (readLen <= 0) {
            throw new IllegalStateException("buffer compact() resulted in an unusable buffer");
        }
        int l = is.read(buffer.array(), buffer.arrayOffset() + buffer.limit(), readLen);
        if (l < 0) {
            // end of stream
            state = State.STREAM_EOF;
            // Returns true so read decodes again with endOfInput set and can flush the trailing
            // bytes.
            return true;
        } else if (l == 0) {
            throw new IllegalStateException("Stream returned zero bytes!");
        }
        buffer.limit(buffer.limit() + l);
        return true;
    }

    @Override
    public void close() throws IOException {
        is.close();
    }

    /**
     * READING: stream open. STREAM_EOF: stream ended, bytes may still be left to decode. SOFT_EOF:
     * data was returned after the end, so the next call returns -1. EOF: -1 has been returned.
     */
    private enum State {
        READING, STREAM_EOF, SOFT_EOF, EOF
    }
}

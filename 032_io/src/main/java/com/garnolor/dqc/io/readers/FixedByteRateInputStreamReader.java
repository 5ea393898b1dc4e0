/*
 * Gives character positions for a Reader over a fixed-width encoding, assuming each char occupies
 * bytesPerChar bytes. It drops a leading byte-order mark while the running offset is still zero
 * and advances that offset as positions are written.
 */
package com.garnolor.dqc.io.readers;

import java.io.IOException;
import java.io.Reader;

public class FixedByteRateInputStreamReader implements IPositionAwareReader {
    private final Reader delegate;
    private final int bytesPerChar;
    private long offset;

    public FixedByteRateInputStreamReader(Reader delegate, int bytesPerChar) {
        this(delegate, bytesPerChar, 0);
    }

    public FixedByteRateInputStreamReader(Reader delegate, int bytesPerChar, long initialOffset) {
        this.delegate = delegate;
        this.bytesPerChar = bytesPerChar;
        this.offset = initialOffset;
    }

    @Override
    public int read(char[] dest, int pos, int len, long[] positions) throws IOException {
        int l = delegate.read(dest, pos, len);

        // The mark is counted in the offset but removed from dest; the remaining chars shift left
        // by one. With bytesPerChar 2 the offset becomes 2.
        if (offset == 0 && l >= 1 && dest[pos] == 0xFEFF) {
            // skip BOM
            offset += bytesPerChar;
            if (l == 1) {
                // Only the mark was read, so read again; the offset is now nonzero and the mark
                // check does not repeat.
                return read(dest, pos, len, positions);
            }
            System.arraycopy(dest, pos + 1, dest, pos, l - 1);
            --l;
        }

        if (positions != null) {
            // Slot pos+i holds the end offset of char i-1. Example: offset 2, l = 3 and
            // bytesPerChar 2 give positions 2, 4, 6, 8.
            positions[pos] = offset;
            for (int i = 1; i <= l; ++i) {
                offset += bytesPerChar;
                positions[pos + i] = offset;
            }
        }

        return l;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}

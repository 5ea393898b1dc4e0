/*
 * Adapts a plain Reader to IPositionAwareReader without tracking byte offsets: chars pass through
 * unchanged and the position slots are filled with -1, meaning unknown.
 */
package com.garnolor.dqc.io.readers;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

public class PositionObliviousReader implements IPositionAwareReader {
    private final Reader delegate;

    public PositionObliviousReader(Reader delegate) {
        this.delegate = delegate;
    }

    @Override
    public int read(char[] dest, int pos, int len, long[] positions) throws IOException {
        int l = delegate.read(dest, pos, len);
        if (positions != null) {
            if (l < 0) {
                positions[0] = -1;
            } else {
                // Fills len+1 slots, matching the one-past-end slot that the other readers write,
                // even when fewer than len chars were read.
                Arrays.fill(positions, pos, pos + len + 1, -1);
            }
        }
        return l;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}

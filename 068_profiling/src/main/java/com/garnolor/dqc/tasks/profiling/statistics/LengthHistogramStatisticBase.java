/*
 * Counts values per string length in a growable array indexed by length. processLength fills the
 * array. It is serialized sparsely, and parts are merged by summing their counts per length.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class LengthHistogramStatisticBase extends StringLengthStatisticBase {

    private static final int INIT_SIZE = 100;

    /**
     * Each index is a length and each slot holds the summed count for it; ensureMap grows the
     * array on demand.
     */
    protected long[] lengthMap = new long[INIT_SIZE];

    @Override
    protected void processLength(int length, long count) {
        ensureMap(length);
        lengthMap[length] += count;
    }

    @Override
    public void reset() {
        super.reset();
        // Drops any grown array and returns to INIT_SIZE slots.
        lengthMap = new long[INIT_SIZE];
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        // Writes only nonzero buckets as (length, count) pairs, from the longest down, then -1 as
        // a terminator, which appendFromImpl reads up to.
        for (int i = lengthMap.length - 1; i >= 0; i--) {
            if (lengthMap[i] > 0L) {
                Serialize.serializeInt(i, out);
                Serialize.serializeLong(lengthMap[i], out);
            }
        }
        Serialize.serializeInt(-1, out);
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        int i;
        while ((i = Serialize.deserializeInt(inp)) >= 0) {
            ensureMap(i);
            lengthMap[i] += Serialize.deserializeLong(inp);
        }
    }

    private void ensureMap(int index) {
        if (index >= lengthMap.length) {
            // The array starts at 100 slots, so index is at least 100 here and index*4/3 exceeds
            // it; e.g. index 150 gives 200 slots, and the old counts are copied over.
            long[] nm = new long[index * 4 / 3];
            System.arraycopy(lengthMap, 0, nm, 0, lengthMap.length);
            lengthMap = nm;
        }
    }

}

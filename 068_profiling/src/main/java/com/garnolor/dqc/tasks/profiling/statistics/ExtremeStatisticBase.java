/*
 * Keeps N extreme values from sorted input, where setParam sets N and must run first because it
 * creates the buffer. When top is false, the first N values are kept and later ones are ignored.
 * When top is true, every value enters a ring that overwrites its oldest entry, so the last N
 * remain. Merging pushes the local entries and the deserialized entries through a heap buffer of
 * the same capacity and then refills the ring from it.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.HeapRingBuffer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * Computes the minimum or maximum values in N occurences of minimum or maximum
 */
public abstract class ExtremeStatisticBase extends SortedStatisticBase implements IParametrizedStatistic {

    /**
     * Data structure, specialized for this class
     */
    private static class RingBuffer {

        /**
         * Fixed-capacity circular array: ptr is the next slot to write and cnt the number of
         * filled slots.
         */
        private final Entry[] data;
        private int ptr = 0;
        private int cnt = 0;

        private RingBuffer(int cap) {
            data = new Entry[cap];
        }

        /**
         * Returns null while the ring is filling and the overwritten entry after that. With
         * capacity 3, the fourth add overwrites slot 0 and returns the first entry.
         */
        private Entry add(Entry e) {
            Entry out = data[ptr];
            data[ptr++] = e;
            if (ptr >= data.length)
                ptr = 0;
            if (cnt < data.length) {
                cnt++;
                return null;
            } else
                return out;
        }

        private void reset() {
            ptr = 0;
            cnt = 0;
        }

        private int size() {
            return cnt;
        }

        private int cap() {
            return data.length;
        }

        private boolean full() {
            return cnt >= data.length;
        }

        private Entry[] toArray() {
            Entry[] out = new Entry[cnt];
            // This is the slot of the oldest entry. With capacity 3, ptr 1 and cnt 3, it is
            // (1-3+3)%3=1, so the order is slots 1, 2, 0.
            int k = (ptr - cnt + data.length) % data.length;
            for (int i = 0; i < out.length; i++) {
                out[i] = data[k++];
                if (k >= data.length)
                    k = 0;
            }
            return out;
        }

    }

    protected static class Entry {

        private final Object value;
        private final long count;
        private final long index;

        private Entry(Object value, long count, long index) {
            this.value = value;
            this.count = count;
            this.index = index;
        }

    }

    /**
     * Chooses which end is kept; it also flips the merge comparator and the result order.
     */
    private final boolean top;

    protected RingBuffer buffer;

    protected ExtremeStatisticBase(boolean top) {
        this.top = top;
    }

    @Override
    public void scoreDrillDown(IDrillDownScorerBinding ddBinding, IDrillDownScorer scorer, long index) {
        // The score is the 1-based position in oldest-first ring order, out of size+1. An index
        // not in the ring scores 0.
        int i = 1;
        for (Entry e : buffer.toArray()) {
            if (index == e.index) {
                ddBinding.score(scorer, i, (buffer.size() + 1));
                return;
            }
            i++;
        }
        ddBinding.score(scorer, 0, (buffer.size() + 1)); // if index of scored item  was not found in data
    }

    @Override
    public void reset() {
        buffer.reset();
    }

    @Override
    public void processValueCount(Object value, long index, long count) {
        // Bottom mode stops accepting once full; top mode always adds and lets the ring drop the
        // oldest entry.
        if (top || !buffer.full())
            buffer.add(new Entry(value, count, index));
    }

    /**
     * Each entry is written as count, index, value; the -1 marks the end, and the reader stops at
     * the first negative count.
     */
    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        @SuppressWarnings("unchecked")
        ISerializer<Object> ser = (ISerializer<Object>) valueStrategy.getSerializer();
        for (Entry e : buffer.toArray()) {
            Serialize.serializeLong(e.count, out);
            Serialize.serializeLong(e.index, out);
            ser.serialize(e.value, out);
        }
        Serialize.serializeLong(-1, out);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        final Comparator<Object> comparator = valueStrategy.getComparator();
        // The comparison is negated when top is true, so the heap orders the other way for the
        // maximum side.
        HeapRingBuffer<Entry> hrb = new HeapRingBuffer<>(buffer.cap(), new Comparator<Entry>() {
            @Override
            public int compare(Entry o1, Entry o2) {
                int c = comparator.compare(o1.value, o2.value);
                return top ? -c : c;
            }
        });

        for (Entry e : buffer.toArray())
            hrb.put(e);
        // The ring is reset before refilling so that it ends up holding only what comes out of the
        // heap buffer.
        buffer.reset();

        ISerializer<Object> ser = (ISerializer<Object>) valueStrategy.getSerializer();
        long cnt;
        while ((cnt = Serialize.deserializeLong(inp)) >= 0) {
            long idx = Serialize.deserializeLong(inp);
            Object val = ser.deserialize(inp);
            hrb.put(new Entry(val, cnt, idx));
        }
        for (Entry e : hrb.toArray(new Entry[hrb.size()], top))
            buffer.add(e);
    }

    @Override
    public void setParam(int parm) {
        // Replaces any earlier buffer and its contents with an empty one of capacity parm.
        buffer = new RingBuffer(parm);
    }

    @Override
    boolean canDrillDown() {
        return true;
    }

    @Override
    boolean isMultiple() {
        return true;
    }

    @Override
    protected DataTypeEnum getResultType() {
        return getValueType().toEnum();
    }

    /**
     * The ring is read oldest first, and for top the slots are filled from the end, so the newest
     * entry comes first.
     */
    @Override
    protected StatisticResultItem[] getResultItems() {
        final StatisticResultItem[] items = new StatisticResultItem[buffer.size()];
        int i = 0;
        for (Entry e : buffer.toArray()) {
            int i1;
            if (top)
                i1 = items.length - ++i;
            else
                i1 = i++;
            // Values are converted from their internal form and keep their index and count.
            items[i1] = new StatisticResultItem(valueStrategy.fromInternal(e.value), e.index, e.count);
        }
        return items;
    }

}

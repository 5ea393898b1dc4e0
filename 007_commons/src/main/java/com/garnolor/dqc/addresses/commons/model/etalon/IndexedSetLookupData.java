/*
 * Reads a memory-mapped indexed set file whose header gives the largest first key value and the
 * byte ranges of a sorted map section and a data section. Each map record holds the key ints
 * followed by a set offset and an element count; the set itself is that many ints in the data
 * section. A bucket table built from the scaled first key narrows each lookup to a byte range,
 * binarySeek finds a matching record there, and readSet turns its offset and count into an int
 * array. MyDataIterator walks every map record in order.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.nio.MappedByteBufferProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndexedSetLookupData {
    /*****************************
     * ATTRIBUTES
     */
    private final FileChannel channel;

    private final MappedByteBuffer mbb;

    private final int fastLookupSize;

    private final Interval[] searchIntervals;

    /**
     * Scale mapping the first attribute value to a slot of searchIntervals.
     * Scaled values are in the range <0, searchIntervals.length-1>
     */
    private double scale;

    private final Interval bounds;

    /**
     * Map record size: one int per input component plus the set offset and count, e.g. 2 inputs
     * give 16 bytes.
     */
    private final int recSize;

    /**
     * Byte length of the key part, which is also the distance from a record start to its set
     * offset field.
     */
    private final int indexRecSize;

    private final int maxValOffset;
    private final int dataStart;
    private final int dataEnd;
    private final int mapStart;
    private final int mapEnd;

    public static class IndexedRecord {
        public int count;
        public int[] indexRecord;
        public int[] set;

        public IndexedRecord(int count, int[] indexRecord, int[] set) {
            this.count = count;
            this.indexRecord = indexRecord;
            this.set = set;
        }
    }

    /**
     * next reuses one indexRec array, so the indexRecord of a returned record is overwritten by
     * the following call and must be copied if kept.
     */
    public class MyDataIterator implements Iterator {
        private int pos;
        private int[] indexRec;

        public MyDataIterator() {
            this.pos = bounds.start;
            indexRec = new int[indexRecSize / 4];
        }


        public boolean hasNext() {
            return this.pos < bounds.end;
        }

        public Object next() {
            int[] set = null;
            if (this.pos >= bounds.end) {
                throw new IllegalStateException("read beyond the map!");
            }
            set = readRecord(this.indexRec);
            return new IndexedRecord(set.length, this.indexRec, set);
        }

        private int[] readRecord(int[] indexRec) {
            for (int i = 0; i < indexRec.length; i++) {
                indexRec[i] = mbb.getInt(this.pos);
                this.pos += 4;
            }
            int p = this.pos;
            // Skips the set offset and count so pos points at the next record.
            this.pos += 8;
            return readSet(p);
        }

        public void remove() {
            throw new IllegalStateException("cannot remove");
        }
    }


    /*****************************
     * SETUP
     */

    public IndexedSetLookupData(MappedByteBuffer mbb, IndexedSet indexedSet, int start, int end, int fastLookupSize, FileChannel ch) {
        this.channel = ch;
        this.mbb = mbb;
        this.fastLookupSize = fastLookupSize;
        // Header layout from start, four bytes each: largest first value, mapStart, mapEnd,
        // dataStart, dataEnd.
        this.maxValOffset = start;
        this.mapStart = mbb.getInt(start + 4);
        this.mapEnd = mbb.getInt(start + 8);
        this.dataStart = mbb.getInt(start + 12);
        this.dataEnd = mbb.getInt(start + 16);
        this.bounds = new Interval(mapStart, mapEnd);
        this.recSize = (indexedSet.getInComponents().length + 2) * 4;
        this.indexRecSize = indexedSet.getInComponents().length * 4;
        this.searchIntervals = createFastLookup(fastLookupSize);
    }

    private Interval[] createFastLookup(int size) {
        if (size <= 1) {
            scale = 0;
            return new Interval[]{this.bounds};
        }
        if (bounds.start == bounds.end) {
            scale = 0;
            return new Interval[0];
        }
        int maxVal = this.mbb.getInt(this.maxValOffset);
        // A negative maximum puts the whole map in one bucket at slot 0.
        if (maxVal < 0) {
            scale = 0;
            return new Interval[]{this.bounds};
        }
        // Size 1000 and maxVal 99999 give scale 0.01; maxVal 0 gives scale 1000, which is clamped
        // to 1 with a single slot.
        this.scale = (double) size / (maxVal + 1);
        if (this.scale > 1.0) {
            this.scale = 1.0;
            size = maxVal + 1;
        }
        Interval[] ret = new Interval[size];
        for (int p = bounds.start, e = bounds.end; p < e; p += this.recSize) {
            int val = mbb.getInt(p);
            // A value above maxVal would scale past the table end, so it is rejected as an
            // inconsistent file.
            AssertUtil.assertTrue(val <= maxVal, "CODE: maximum value exceeded! The file is either invalid or inconsistently " +
                    "created.");
            int scaledVal = (int) (this.scale * val);
            // Sorted records sharing a slot are contiguous, so each slot keeps its start and moves
            // its end.
            if (ret[scaledVal] == null) {
                ret[scaledVal] = new Interval(p, p + recSize);
            } else {
                ret[scaledVal].end = p + this.recSize;
            }
        }
        return ret;
    }

    /*****************************
     * API
     */

    public int[] partialSelect(int[] attributes, int len) {
        // The bucket always comes from attributes[0], whatever len is.
        int sVal = (int) (scale * attributes[0]);
        if (sVal < 0 || sVal >= this.searchIntervals.length) {
            return null;
        }
        Interval ii = this.searchIntervals[sVal];
        if (ii == null) {
            return null;
        }
        // pos is the set offset field of some matching record, not necessarily the first of the
        // run.
        int pos = binarySeek(attributes, len, ii.start, ii.end);
        if (pos < 0) {
            return null;
        }
        int firstPos = pos;
        List list = new ArrayList<int[]>();
        list.add(readSet(pos));
        // Steps past the offset and count to the next record start. With 2 inputs, a match at
        // record 100 gives pos 108, then 116, whose set field is at 124.
        pos += 8;
        // The bound keeps every record read fully inside the map section.
        for (; pos <= this.mapEnd - this.recSize; pos += this.recSize) {
            if (compareAttributes(attributes, len, pos) != 0) {
                break;
            }
            list.add(readSet(pos + this.indexRecSize));
        }
        // firstPos minus indexRecSize is the start of the matched record, and one more recSize
        // back is the previous record, e.g. 108 - 8 - 16 = 84.
        for (pos = firstPos - this.indexRecSize - this.recSize; pos >= this.mapStart; pos -= this.recSize) {
            if (compareAttributes(attributes, len, pos) != 0) {
                break;
            }
            list.add(readSet(pos + this.indexRecSize));
        }

        // Sets are joined in the order collected: the match, the records after it, then the
        // records before it going backwards. Duplicate elements are kept.
        int totalCount = 0;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            int[] ary = (int[]) iterator.next();
            totalCount += ary.length;
        }
        int[] result = new int[totalCount];
        int soFar = 0;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            int[] ary = (int[]) iterator.next();
            for (int i = 0; i < ary.length; i++) {
                result[soFar + i] = ary[i];
            }
            soFar += ary.length;
        }
        return result;
    }

    private int[] readSet(int pos) {
        // The offset is relative to dataStart, and count is the number of ints in the set.
        int setPos = this.mbb.getInt(pos);
        int count = this.mbb.getInt(pos + 4);
        pos = this.dataStart + setPos;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = this.mbb.getInt(pos + i * 4);
        }
        return result;
    }

    public int[] select(int[] attributes) {
        int sVal = (int) (scale * attributes[0]);
        if (sVal < 0 || sVal >= this.searchIntervals.length) {
            return null;
        }
        Interval ii = this.searchIntervals[sVal];
        if (ii == null) {
            return null;
        }
        // Compares every value given, so select matches a whole key only.
        int pos = binarySeek(attributes, attributes.length, ii.start, ii.end);
        if (pos < 0) {
            return null;
        }
        return readSet(pos);
    }

    private int binarySeek(int[] attributes, int len, int l, int r) {
        int start = l;
        r = (r - l) / this.recSize;
        l = 0;
        while (l < r) {
            int half = l + (r - l) / 2;
            int diff = compareAttributes(attributes, len, start + half * this.recSize);
            if (diff == 0) {
                // Returns the byte position of the found record's set offset field, which readSet
                // expects; -1 when nothing matches.
                return start + (half * this.recSize) + this.indexRecSize;
            }
            if (diff < 0) {
                r = half;
            } else {
                l = half + 1;
            }
        }
        return -1;
    }

    /**
     * Returns the lookup value minus the stored value, the opposite sign of the comparison in
     * IndexLookupData, so a negative result means the key lies before pos.
     */
    private int compareAttributes(int[] attributes, int len, int pos) {
        try {
            for (int i = 0; i < len; i++) {
                int val = mbb.getInt(pos);
                if (val != attributes[i]) {
                    return attributes[i] - val;
                }
                pos += 4;
            }
            return 0;
        } catch (Exception ex) {
            System.err.println("pos: " + pos);
            return 0;
        }
    }

    /*****************************
     * UTILITY
     */


    public void close() throws IOException {
        // Unmaps before closing the channel; selects and iterators must not be used afterwards.
        MappedByteBufferProvider.unmap(mbb);
        if (channel != null) {
            channel.close();
        }
    }

    /**
     * Maps the whole file read-only, reads the header from offset 0 and keeps the channel for
     * close.
     */
    public static IndexedSetLookupData createIndexedSetLookupData(File f, IndexedSet indexedSet, int fastLookupSize) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        FileChannel ch = raf.getChannel();
        long fileLength = raf.length();
        int len = (int) fileLength;
        if (len != fileLength) {
            throw new IllegalStateException("file size does not fit into an int");
        }
        MappedByteBuffer mbb = MappedByteBufferProvider.map(raf, ch, FileChannel.MapMode.READ_ONLY, 0, len);
        return new IndexedSetLookupData(mbb, indexedSet, 0, len, fastLookupSize, ch);

    }


    public int getFastLookupSize() {
        return fastLookupSize;
    }


    public Iterator createDataIterator() {
        return new MyDataIterator();
    }
}

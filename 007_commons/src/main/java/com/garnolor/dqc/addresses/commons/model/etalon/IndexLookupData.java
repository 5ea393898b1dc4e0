/*
 * Answers lookups against a memory-mapped file of sorted fixed-size int records, each holding the
 * input key values followed by one output value. Construction checks that there is a single output
 * attribute and builds fastLookup, a bucket table mapping the scaled first key value to a byte
 * interval of records. getDeterminedValueFromList picks the bucket, binary-searches inside it with
 * compareValues and reads the trailing int of the hit. The applyIndexToVector and
 * getDeterminedValueFromVector entry points take the key from an attribute vector and write the
 * result back. close unmaps the buffer, so no lookup may run afterwards.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.nio.MappedByteBufferProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class IndexLookupData {
    /* ***************************************
     * ATTRIBUTES
     */
    private final Index index;
    /**
     * Positions in the attribute vector from which the key values are taken, in index input order.
     */
    private final int[] inAttributeIndexes;
    private final int outAttributeIndex;
    private final Interval[] fastLookup;
    private final Interval bounds;
    /**
     * Scale mapping the first input attribute value to a slot of fastLookup.
     * Scaled values are in the range <0, fastLookup.length-1>
     */
    private double scale;

    /**
     * Record size in bytes: one int per input attribute plus one int for the output, e.g. 3 inputs
     * give 16 bytes.
     */
    private final int recSize;

    private final FileChannel channel;

    private final MappedByteBuffer mbb;
    private final int fastLookupSize;

    /* ********************************
     * SETUP
     */
    public IndexLookupData(Index index, MappedByteBuffer mbb, int start, int end, int fastLookupSize, FileChannel ch) {
        // Only one output value per record is stored, so the record layout and the recSize formula
        // depend on this check.
        AssertUtil.assertTrue(index.outAttributes.length == 1,
                "Cannot use index with multiple output attributes.");
        this.index = index;
        this.outAttributeIndex = index.outAttributes[0].attributeIndex;
        AddressAttribute[] inAttrs = index.inAttributes;
        this.inAttributeIndexes = new int[inAttrs.length];
        for (int i = 0; i < inAttrs.length; i++) {
            this.inAttributeIndexes[i] = inAttrs[i].attributeIndex;
        }
        this.recSize = (inAttrs.length + 1) * 4;
        this.mbb = mbb;
        this.bounds = new Interval(start, end);
        this.fastLookupSize = fastLookupSize;
        this.fastLookup = createFastLookup(fastLookupSize);
        this.channel = ch;
    }

    public void close() throws IOException {
        MappedByteBufferProvider.unmap(mbb);
        if (channel != null) {
            channel.close();
        }
    }


    public int getFastLookupSize() {
        return fastLookupSize;
    }

    /* ********************************
     * API
     */
    public boolean applyIndexToVector(int[] attributeVector) {
        return applyIndexToVector(attributeVector, true, 0);
    }

    /**
     * When force is false, a negative result leaves the vector untouched. When force is true, it
     * overwrites a valid old value: old 7 and val -1 writes -1 and returns true. Two negatives
     * return false without writing. The return value reports whether the slot changed.
     */
    public boolean applyIndexToVector(int[] attributeVector, boolean force, int numSkippedAttributes) {
        int val = getDeterminedValueFromVector(attributeVector, numSkippedAttributes);
        int old = attributeVector[outAttributeIndex];
        if (val < 0) {
            if (!force) {
                return false;
            } else if (old < 0) {
                return false;
            }
        }
        attributeVector[outAttributeIndex] = val;
        return val != old;
    }


    public int getDeterminedValueFromVector(int[] attributeVector, int numSkippedAttributes) {
        // The skipped attributes are the trailing inputs, so only the leading prefix is copied and
        // looked up as a partial key.
        int data[] = new int[this.inAttributeIndexes.length - numSkippedAttributes];
        for (int i = 0; i < data.length; i++) {
            data[i] = attributeVector[this.inAttributeIndexes[i]];
        }
        return getDeterminedValueFromList(data);
    }

    public int getDeterminedValueFromList(int[] attributeValueList) {
        // Any negative key value ends the lookup before the buffer is read.
        for (int i = 0; i < attributeValueList.length; i++) {
            if (attributeValueList[i] < 0) {
                return AddressAttribute.VALUE_INVALID;
            }
        }
        // With scale 0.01, a first value of 54321 lands in slot 543; an empty table built for a
        // zero-length range rejects every key here.
        int lLookup = (int) (this.scale * attributeValueList[0]);
        if (lLookup < 0 || lLookup >= this.fastLookup.length) {
            return AddressAttribute.VALUE_INVALID;
        }
        Interval ii = this.fastLookup[lLookup];
        if (ii == null) {
            return AddressAttribute.VALUE_INVALID;
        }
        int pos = binarySeek(attributeValueList, ii.start, ii.end);
        if (pos < 0) {
            return AddressAttribute.VALUE_INVALID;
        }
        // For a prefix key several records can match, and sorted order puts them next to each
        // other, so a match at either neighbour is enough to report ambiguity.
        if (attributeValueList.length < this.inAttributeIndexes.length) { //partial match
            if (!checkTupleSingularity(pos, attributeValueList)) {
                return IIndexLookup.KEY_AMBIGUOUS;
            }
        }
        // The output value is the last int of the record found.
        return this.mbb.getInt(pos + this.recSize - 4);
    }

    private boolean checkTupleSingularity(int pos, int[] attributeValueList) {
        int previous = pos - this.recSize;
        int next = pos + this.recSize;
        // Neighbours are checked against the whole mapped range rather than the bucket, and are
        // compared only on the prefix length.
        if (previous >= bounds.start && compareValues(previous, attributeValueList) == 0) {
            return false;
        }
        if (next < bounds.end && compareValues(next, attributeValueList) == 0) {
            return false;
        }
        return true;
    }

    private int binarySeek(int[] lookFor, int l, int r) {
        int start = l;
        // Converts the byte range into a record count so the search runs over record numbers in
        // the half-open range [0, r).
        r = (r - l) / this.recSize;
        l = 0;
        while (l < r) {
            int half = (l + r) / 2;
            int c = compareValues(start + half * this.recSize, lookFor);
            if (c == 0) {
                // Returns the absolute byte offset of the record start, which the caller uses for
                // the output read and the neighbour checks; -1 means no match.
                return (half * this.recSize) + start;
            }
            if (c > 0) {
                r = half;
            } else {
                l = half + 1;
            }
        }
        return -1;

    }

    /**
     * Compares only as many ints as lookFor holds, so a shorter array matches on its prefix; a
     * positive result means the stored record is greater.
     */
    private int compareValues(int index, int[] lookFor) {
        for (int i = 0; i < lookFor.length; i++) {
            int val = mbb.getInt(index);
            if (val != lookFor[i]) {
                return val - lookFor[i];
            }
            index += 4;
        }
        return 0;
    }


    /**
     * Also sets scale, which getDeterminedValueFromList needs in order to pick the same slot the
     * records were placed in.
     */
    private Interval[] createFastLookup(int size) {
        if (size <= 1) {
            this.scale = 0;
            return new Interval[]{this.bounds};
        }
        // An empty range gives an empty table, so every later lookup fails the slot range check.
        if (this.bounds.start == this.bounds.end) {
            this.scale = 0;
            return new Interval[0];
        }
        // Records are sorted, so the first int of the last record is the largest first key value.
        int maxVal = this.mbb.getInt(this.bounds.end - this.recSize);
        // When the largest first value is not positive, all records share one bucket; scale keeps
        // its default of 0, so every key maps to slot 0.
        if (maxVal <= 0) {
            return new Interval[]{this.bounds};
        }
        // Size 1000 and maxVal 99999 give scale 0.01 and 1000 slots. Size 1000 and maxVal 49 give
        // a scale above 1, which is clamped to 1, leaving 50 slots, one per value.
        this.scale = (double) size / (maxVal + 1);
        if (this.scale > 1.0) {
            this.scale = 1.0;
            size = maxVal + 1;
        }
        Interval[] ret = new Interval[size];
        // Sorted records with the same slot are contiguous, so each slot needs only its start and
        // a moving end.
        for (int p = this.bounds.start, e = this.bounds.end; p < e; p += this.recSize) {
            int val = this.mbb.getInt(p);
            int sVal = (int) (val * this.scale);
            checkInterval(ret, sVal, p);
            if (ret[sVal] == null) {
                ret[sVal] = new Interval(p, p + this.recSize);
            } else {
                ret[sVal].end = p + this.recSize;
            }
        }
        return ret;
    }

    /**
     * A scaled value outside the table is reported as a corrupt file instead of failing on the
     * array access.
     */
    private void checkInterval(Interval[] ret, int sVal, int p) {
        if (sVal < 0 || sVal >= ret.length) {
            throw new IllegalStateException("Index file (" + this.index.friendlyName
                    + ") is corrupted! Tried to create interval too far (scaled value: "
                    + sVal + ", postion: " + p + ", scale:" +this.scale +")");
        }
    }

    /* *******************************************
     * UTILITY
     */

    public static IndexLookupData createIndexLookupData(File f, Index index, int fastLookupSize) throws IOException {
        // The whole file is mapped read-only and used as the record range; the channel is kept so
        // close can release it.
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        FileChannel ch = raf.getChannel();
        long fileLength = raf.length();
        int len = (int) fileLength;
        // The buffer is addressed by int offsets, so files longer than Integer.MAX_VALUE bytes are
        // refused.
        if (len != fileLength) {
            throw new IllegalStateException("file size does not fit into an int");
        }
        MappedByteBuffer mbb = MappedByteBufferProvider.map(raf, ch, FileChannel.MapMode.READ_ONLY, 0, len);
        return new IndexLookupData(index, mbb, 0, len, fastLookupSize, ch);
    }
}

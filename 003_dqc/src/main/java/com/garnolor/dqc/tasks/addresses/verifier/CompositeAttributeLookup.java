/*
 * Maps pairs of attribute ids to a code and back, using a read-only memory-mapped file of 8-byte
 * records (left int, right int). The code of a pair is the byte offset of its record, and
 * getCompounds reads the two ints back from such an offset. A bucket table keyed by scaled left
 * value narrows each search to a byte range that is then binary-searched as longs, which requires
 * records sorted by left and then right. The constructor assigns file, attribute and
 * fastLookupSize before start(), because createLookupData reads them; disposeData unmaps the
 * buffer and closes the channel.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.io.commons.nio.MappedByteBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupBase;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Maps a pair of attribute values to a code.
 *
 */
public class CompositeAttributeLookup extends LookupBase {

    /**
     * Represents a byte interval inside the mapped file.
     */
    private static class Interval {
        private int start;
        private int end;

        public Interval(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
    /**
     * Data file, attribute and bucket count are kept so createLookupData can build the mapped data
     * from them.
     */
    private final File file;
    private AddressAttribute attribute;
    private int fastLookupSize;
    private CompositeAttributeLookupData data;

    public CompositeAttributeLookup(AddressAttribute attribute, File file, int fastLookupSize, IProcessContext ctx) {
        super(file, ctx != null, ctx);
        this.file = file;
        this.attribute = attribute;
        this.fastLookupSize = fastLookupSize;
        start(); //this initiates the datafile actually
        this.data = (CompositeAttributeLookupData)getLookupData();
    }
    public AddressAttribute getAttribute() {
    	return this.attribute;
    }

    /**
     * Holds the mapped buffer, its byte bounds and the bucket table; intervals are half-open byte
     * ranges [start, end).
     */
    private static class CompositeAttributeLookupData {
        private final AddressAttribute attribute;
        private final Interval[]   fastLookup;
        private final Interval bounds;
        private double     scale;

        private final FileChannel channel;

        private final MappedByteBuffer mbb;

        public CompositeAttributeLookupData(AddressAttribute attribute, MappedByteBuffer mbb, Interval bounds, int fastLookupSize, FileChannel ch) {
            this.attribute = attribute;
            this.mbb = mbb;
            this.bounds = bounds;
            fastLookup = createFastLookup(fastLookupSize);
            this.channel = ch;
        }

        public static CompositeAttributeLookupData createLookup(File f, AddressAttribute attribute, int fastLookupSize) throws IOException {
            RandomAccessFile raf = new RandomAccessFile(f, "r");
            FileChannel ch = raf.getChannel();
            long fileLength = raf.length();
            // The whole file is mapped in one buffer addressed by int offsets, so a length that
            // does not fit into an int is rejected.
            int len = (int) fileLength;
            if (len != fileLength) {
                throw new IllegalStateException("file size does not fit into an int");
            }
            Interval bounds = new Interval(0, len);
            MappedByteBuffer mbb = MappedByteBufferProvider.map(raf, ch, FileChannel.MapMode.READ_ONLY, 0L, len);
            return new CompositeAttributeLookupData(attribute, mbb, bounds, fastLookupSize, ch);
        }

        /**
         * Example: size 1000 with a largest left id of 4999 gives scale 0.2, so left 2345 falls
         * into bucket 469; size 1000 with largest left 99 gives scale 10, which is capped to 1
         * with 100 buckets, one per left id.
         */
        private Interval[] createFastLookup(int size) {
            // One bucket covering the whole file and scale 0 send every left id to bucket 0; this
            // check comes first, so an empty file with size 1 gets the interval (0, 0), which
            // binarySeek answers with -1.
            if (size <= 1) {
                scale = 0;
                return new Interval[] { bounds };
            }
            // An empty file gets no buckets, so every lookup returns VALUE_INVALID.
            if (bounds.start == bounds.end) {
                scale = 0;
                return new Interval[0];
            }
            
            // each entry is 8 bytes: left value, right value
            int maxVal = mbb.getInt(bounds.end - 8);

            // The largest left id is read from the last record, which holds only if records are
            // sorted by left id; when it is not positive, the whole file is one bucket and scale
            // stays 0.
            if (maxVal <= 0) return new Interval[] { bounds };
            scale = size / (double) (maxVal + 1);
            if (scale > 1) {
                scale = 1;
                size = maxVal + 1;
            }

            Interval[] ret = new Interval[size];

            int p = bounds.start;
            int e = bounds.end;
            // Because records are sorted by left id, the records of a bucket are contiguous, so
            // each bucket is widened from its first record to the end of its last; buckets that no
            // record falls into stay null.
            for (;p < e; p += 8) {
                int val = mbb.getInt(p);
                int sVal = (int) (val * scale);
                if (ret[sVal] == null) {
                    ret[sVal] = new Interval(p, p + 8);
                } else {
                    ret[sVal].end = p + 8;
                }
            }
            return ret;
        }

        /**
         * The byte range is converted into record positions searched in [0, count); for the range
         * 800 to 824 there are 3 records. A hit returns the absolute byte offset, a miss -1.
         */
        private int binarySeek(long lookup, int l, int r) {
            int start = l;
            r = (r - l) / 8;
            l = 0;

            while (l < r) {
                int half = (l + r) / 2;
                // Assuming the buffer keeps Java's default big-endian order, getLong reads a
                // record's left int as the high half and its right int as the low half, matching
                // toLong(left, right).
                long c = mbb.getLong(start + half * 8) - lookup;

                if (c == 0) {
                    return half * 8 + start;
                } else if (c > 0) {
                    r = half;
                } else
                    l = half + 1;
            }
            return -1;
        }

        /**
         * Negative inputs are unmatched ids: VALUE_NOT_DEFINED from either side wins, any other
         * negative gives VALUE_INVALID.
         */
        public int getCorrespondingValue(int left, int right) {
        	if (left < 0 || right < 0) {
        		// unmatched attributes
        		if (left  == AddressAttribute.VALUE_NOT_DEFINED || right == AddressAttribute.VALUE_NOT_DEFINED) {
        			return AddressAttribute.VALUE_NOT_DEFINED;
        		} 
        		return AddressAttribute.VALUE_INVALID;
        	}
            // A left id above the largest one seen can scale past the table and is rejected; with
            // scale 0 every id lands in bucket 0.
            int lLookup = (int) (scale * left);
            if (lLookup < 0 || lLookup >= fastLookup.length)
                return AddressAttribute.VALUE_INVALID;

            Interval interval = fastLookup[lLookup];
            if (interval == null)
                return AddressAttribute.VALUE_INVALID;
            // The returned code is the offset relative to bounds.start, so codes are multiples of
            // 8 and the third record has code 16.
            int pos = binarySeek(toLong(left, right), interval.start, interval.end);
            if (pos < 0)
                return AddressAttribute.VALUE_INVALID;
            else
                return pos - bounds.start;
        }

        /**
         * Inverse of getCorrespondingValue: null for a negative code, an exception if the code
         * does not leave a full 8-byte record inside bounds.
         */
        public int[] getCompounds(int val) {
            if (val < 0)
                return null;
            int physical = bounds.start + val;
            if (physical + 8 > bounds.end || physical < bounds.start)
                throw new IllegalStateException("lookup of an invalid value " + val);
            return new int[]{mbb.getInt(physical), mbb.getInt(physical + 4)};
        }


        public void close() throws IOException {
            MappedByteBufferProvider.unmap(mbb);
            if (channel != null)
                channel.close();
        }

        /**
         * The right value is non-negative here because getCorrespondingValue rejects negatives
         * first, so its sign extension cannot disturb the high half.
         */
        private static long toLong(int v1, int v2) {
            return (long) v1 << 32 | v2;
        }
    }

    public int getCorrespondingValue(int leftValue, int rightValue) {
        return data.getCorrespondingValue(leftValue, rightValue);
    }

    public int[] getCompounds(int val) {
        return data.getCompounds(val);
    }

    @Override
    protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
        return new LookupBase.LookupObject(CompositeAttributeLookupData.createLookup(file, attribute, fastLookupSize));
    }

    @Override
    protected void disposeData() throws Exception {
        data.close();
    }

    @Override
    protected Class getLookupDataClass() {
        return CompositeAttributeLookupData.class;
    }

}

/*
 * Builds an on-disk index of fixed-size records, each holding an address's input attribute values
 * followed by one output value, all big-endian. Entries are appended through writeEntry,
 * closeStream flushes the raw file, and finishIndex sorts the file externally and rewrites it so
 * each distinct input key keeps one record. With useCurrentFirst on, a flag bit marks entries from
 * old data, so a key with at most one current entry keeps its first record. Otherwise, a key seen
 * more than once gets a fixed marker in place of its output.
 */
package com.garnolor.dqc.addresses.commons.etalon.build;

import com.garnolor.dqc.addresses.commons.io.ByteArrayComparator;
import com.garnolor.dqc.addresses.commons.io.RecordProvider;
import com.garnolor.dqc.addresses.commons.io.RecordReader;
import com.garnolor.dqc.addresses.commons.io.UniqedRecordOutputStream;
import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.Index;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ExternalSorter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IndexWriter {
    private static final int STATUS_NONE = 0;
    private static final int STATUS_CURRENT = 1;
    private static final int STATUS_OLD = 2;
    private static final int IN_MEM_SIZE = 128 * 1024;
    private final int[] inAttributeIndexes;
    private final int outAttributeIndex;
    private final File outFile;
    private UniqedRecordOutputStream ros;
    private final int[] data;
    private final byte[] dataBytes;
    private int status;
    private final boolean useCurrentFirst;

    public IndexWriter(Index index, File outFile) throws FileNotFoundException {
        this(index, outFile, index.outAttributes[0].attributeIndex==7);
    }

    public IndexWriter(Index index, File outFile, boolean useCurrentFirst) throws FileNotFoundException {
        // Only one output attribute is supported. A record holds every input value plus that
        // output at 4 bytes each, so two inputs give 12-byte records.
        AssertUtil.assertTrue(index.outAttributes.length == 1, "Cannot use index with multiple output attributes.");
        this.outAttributeIndex = index.outAttributes[0].attributeIndex;
        AddressAttribute[] inAttrs = index.inAttributes;
        inAttributeIndexes = new int[inAttrs.length];
        for (int i = 0; i < inAttrs.length; i++)
            inAttributeIndexes[i] = inAttrs[i].attributeIndex;

        int dataNum = inAttrs.length+1;
        data = new int[dataNum];
        dataBytes = new byte[dataNum*4];
        this.outFile = outFile;
        ros = new UniqedRecordOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)), dataNum * 4);
        this.useCurrentFirst = useCurrentFirst;
    }

    private boolean logDuplicateAddresses = false;

    public void setLogDuplicateAddresses(boolean logDuplicateAddresses) {
        this.logDuplicateAddresses = logDuplicateAddresses;
    }

    public void writeEntry(int[] attributeVector) throws IOException {
        writeEntry(attributeVector, false);
    }

    public void writeEntry(int[] attributeVector, boolean old) throws IOException {
        for (int i = 0; i < inAttributeIndexes.length; i++) {
            int idx = inAttributeIndexes[i];
            int val = attributeVector[idx];
            // A negative value in any input, or in the output checked below, drops the whole entry
            // without writing anything.
            if (val < 0) return;
            data[i] = val;
        }
        int outVal = attributeVector[outAttributeIndex];
        if (outVal < 0) return;
        data[data.length-1] = outVal;
        saveBytes();
        // TOPBIT is set in the high byte of the output value only for old entries when
        // useCurrentFirst is on, and adjustItem clears it again before output.
        if (old && useCurrentFirst) dataBytes[dataBytes.length-4] |= TOPBIT;
        ros.putItem(dataBytes);
    }

    private void saveBytes() {
        for (int i = 0, idx=0; i < data.length; i++, idx += 4) {
            int val = data[i];
            dataBytes[idx] = (byte)((val >> 24) & 0xff);
            dataBytes[idx+1] = (byte)((val >> 16) & 0xff);
            dataBytes[idx+2] = (byte)((val >> 8) & 0xff);
            dataBytes[idx+3] = (byte)((val) & 0xff);
        }
    }

    /**
     * Must be called before finishIndex so buffered records reach outFile before it is sorted.
     */
    public void closeStream() throws IOException {
        ros.close();
    }

    /**
     * Sorts outFile into tmp, then makeUnique reads tmp and rewrites outFile. tmp is deleted even
     * when sorting or rewriting fails.
     */
    public void finishIndex(File[] sortFiles, File tmp) throws IOException {
        ExternalSorter srt = new ExternalSorter(IN_MEM_SIZE, new ByteArrayComparator(),
                                                new RecordProvider(true, dataBytes.length));
        try {
            srt.externalSort(outFile, tmp, sortFiles);
            makeUnique(tmp, outFile);
        } finally {
            FsUtil.safeDelete(tmp);
        }
    }

    /**
     * Groups consecutive sorted records that share every byte except the output value, counting
     * all records and the flagged old ones per group. lastRec stays the first record of its group
     * and is the one written.
     */
    private void makeUnique(File tmp, File outFile) throws IOException {
        RecordReader r = new RecordReader(new BufferedInputStream(new FileInputStream(tmp)), dataBytes.length);
        UniqedRecordOutputStream w = new UniqedRecordOutputStream(
                new BufferedOutputStream(new FileOutputStream(outFile)), dataBytes.length);
        byte[] lastRec = (byte[])r.getItem();
        int totalCount = 1;
        int oldCount = 0;
        int lenToCompare = dataBytes.length - 4; // all but last attribute has to match
        try {
            // An empty sorted file leaves outFile empty, and the finally block still closes both
            // streams.
            if (lastRec == null) return;
            if ((lastRec[lastRec.length-4]&TOPBIT) == TOPBIT) oldCount++;
            for (byte[] rec; ((rec = (byte[])r.getItem()) != null); ) {
                if (partialEquals(rec, lastRec, lenToCompare)) totalCount++;
                else {
                    if (adjustItem(lastRec, totalCount, oldCount)) w.putItem(lastRec);
                    lastRec = rec;
                    totalCount = 1;
                    oldCount = 0;
                }
                // Counts the flag of every record, including one that has just started a new group
                // after the counts were reset.
                if ((rec[rec.length-4]&TOPBIT) == TOPBIT) oldCount++;
            }
            if (lastRec != null) if (adjustItem(lastRec, totalCount, oldCount)) w.putItem(lastRec);
        } finally {
            w.flush();
            w.close();
            r.close();
        }
    }

    /**
     * With useCurrentFirst the flag is always cleared, and the record is kept unchanged when at
     * most one record in the group is current; for example, three records with two old give 3-2=1.
     * Otherwise, any group of two or more gets its four output bytes set to 0xFF,0xFF,0xFF,0xFD,
     * which reads back as the int -3. Every group yields exactly one record.
     */
    private boolean adjustItem(byte[] data, int totalCount, int oldCount) {
        if (useCurrentFirst) {
            data[data.length-4] &= ~TOPBIT;
            if ((totalCount-oldCount) <= 1) return true;
        }
        if (totalCount > 1) {
            int flagPos = data.length-4;
            int lowPos = data.length-3;
            data[data.length-2] = -1;
            data[lowPos] = -1;
            data[flagPos] = -1;
            data[data.length-1] = -3;
        }
        return true;
    }

    private static final byte TOPBIT = (byte)0x40; // flag marking old values in the first byte of the output attribute

    private boolean partialEquals(byte[] bb1, byte[] bb2, int len) {
        for (int i = 0; i < len; i++)
            if (bb1[i] != bb2[i]) return false;
        return true;
    }

    public File getFile() {
        return outFile;
    }

}

/*
 * Builds an indexed-set file in three steps. Records of input component values plus one member
 * value are written raw, then sorted externally, then regrouped so each distinct key points to the
 * list of its member values. writeEntry and closeStream come first, then finishIndex. getIterator
 * hands out per-level iterators over the union attributes of an AddressEntry.
 */
package com.garnolor.dqc.addresses.commons.etalon.build;

import com.garnolor.dqc.addresses.commons.io.ByteArrayComparator;
import com.garnolor.dqc.addresses.commons.io.MyRecordProvider;
import com.garnolor.dqc.addresses.commons.io.RecordReader;
import com.garnolor.dqc.addresses.commons.io.RecordSetOutputStream;
import com.garnolor.dqc.addresses.commons.model.etalon.IndexedSet;
import com.garnolor.dqc.addresses.commons.util.ComponentHelper;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.sorting.ExternalSorter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IndexedSetWriter {
    private static final int IN_MEM_SIZE = 128 * 1024;
    private final IndexedSet set;
    private final File outFile;
    private RecordSetOutputStream ros;
    private final int[] data;
    private final byte[] dataBytes;
    private final byte[] intData;
    private int entryCount = 0;
    /**
     * ucPositions groups union positions per component and ucPositionsFlat lists them flat.
     * iterators has one slot per union position, and getIterator fills the slots lazily.
     */
    private final int[][] ucPositions;
    private final int[] ucPositionsFlat;
    private final CombinatingDataIterator[] iterators;

    public IndexedSetWriter(IndexedSet set, File file) throws Exception {
        this.set = set;
        this.outFile = file;
        int dataNum = set.getInComponents().length + 1;
        data = new int[dataNum];
        dataBytes = new byte[dataNum*4];
        intData = new byte[4];
        ros = new RecordSetOutputStream(new BufferedOutputStream(new FileOutputStream(file)), dataNum * 4);
        ucPositions = ComponentHelper.calculateUnionPositionsPerComponent(set.getInComponents());
        ucPositionsFlat = ComponentHelper.calculateUnionPositions(set.getInComponents());
        iterators = new CombinatingDataIterator[ComponentHelper.getUnionComponentsCount(set.getInComponents())];
    }

    /**
     * The serialised record lives in the shared dataBytes buffer and is passed to ros before the
     * next call reuses it. attrs must not hold more values than the record has 4-byte slots.
     */
    public void writeEntry(int[] attrs) throws IOException {
        ComponentHelper.orderComponents(attrs, ucPositions);
        ros.putItem(serializeData(attrs));
        entryCount++;
    }

    /**
     * Writes each int big-endian, so 258 becomes the bytes 0,0,1,2.
     */
    private byte[] serializeData(int[] data) {
        for (int i = 0, off=0; i < data.length; i++, off+=4) {
            dataBytes[off] = (byte)((data[i]>> 24)&0xff);
            dataBytes[off+1] = (byte)((data[i]>> 16)&0xff);
            dataBytes[off+2] = (byte)((data[i]>> 8)&0xff);
            dataBytes[off+3] = (byte)((data[i])&0xff);
        }
        return dataBytes;
    }

    public void closeStream() throws IOException {
        ros.close();
    }

    public IndexedSet getSet() {
        return set;
    }

    public File getFile() {
        return outFile;
    }

    public void finishIndex(File[] sortFiles, File tmp) throws IOException {
        ExternalSorter srt = new ExternalSorter(IN_MEM_SIZE, new ByteArrayComparator(),
                                                new MyRecordProvider(false, dataBytes.length));
        srt.externalSort(outFile, tmp, sortFiles);
        createIndexedSetFile(tmp, outFile);
    }

    /**
     * The output starts with a 20-byte header of maxValue, mapStart, mapEnd, dataStart and
     * dataEnd. A map follows with, for each distinct key, the key bytes, a byte offset into the
     * data section and a member count. Last comes the data section with all member values in
     * sorted order. Members are gathered in a temporary file first, because the map's size is
     * known only at the end.
     */
    private void createIndexedSetFile(File streamFile, File outFile) throws IOException {
        RecordReader r = new RecordReader(new BufferedInputStream(new FileInputStream(streamFile)), dataBytes.length);
        outFile.delete();
        RandomAccessFile raf = new RandomAccessFile(outFile, "rw");
        File dataFile = File.createTempFile("tmpUirAdr", "data");
        RandomAccessFile dataRaf = new RandomAccessFile(dataFile, "rw");
        int curSetSize = 0;
        int lenToCompare = dataBytes.length - 4; // all but last attribute has to match
        int maxValue = -1;
        int totalCount = 1;
        try {
            raf.seek(20); // 5 * 4 as size of header
            dataRaf.setLength(0);
            byte[] rec = (byte[])r.getItem();
            // Offsets are relative to the start of the data section, because they are read from
            // the temporary data file before it is appended.
            int dataOffset = (int)dataRaf.getFilePointer();
            if (rec != null) {
                raf.write(rec, 0, lenToCompare);
                raf.write(serializeInt(dataOffset));
                curSetSize++;
                dataRaf.write(rec, lenToCompare, 4);
                // maxValue tracks only the first int of each record.
                maxValue = Math.max(maxValue, deserializeInt(rec, 0));
                byte[] lastRec = rec;
                // For sorted records (1,5),(1,7),(2,3) with one key value, the map gets [1, offset
                // 0, count 2] and [2, offset 8, count 1], and the data section holds 5, 7, 3.
                while((rec = (byte[])r.getItem()) != null) {
                    totalCount++;
                    maxValue = Math.max(maxValue, deserializeInt(rec, 0));
                    if (partialEquals(lastRec, rec, lenToCompare)) curSetSize++;
                    else {
                        // A new key closes the previous map entry by writing its count, then opens
                        // the next entry with its key and the current data offset.
                        raf.write(serializeInt(curSetSize));
                        dataOffset = (int)dataRaf.getFilePointer();
                        raf.write(rec, 0, lenToCompare);
                        raf.write(serializeInt(dataOffset));
                        curSetSize = 1;
                        lastRec = rec;
                    }
                    dataRaf.write(rec, lenToCompare, 4);
                }
                raf.write(serializeInt(curSetSize));
            }
            // append all data from dataRAF to real raf
            dataRaf.close();
            // With no records, the header gets maxValue -1 and all four positions at 20.
            int mapStart = 20;
            int mapEnd = (int)raf.getFilePointer();
            int dataStart = mapEnd;
            appendData(dataFile, raf);
            int dataEnd = (int)raf.getFilePointer();
            // set header data
            raf.seek(0);
            raf.write(serializeInt(maxValue));
            raf.write(serializeInt(mapStart));
            raf.write(serializeInt(mapEnd));
            raf.write(serializeInt(dataStart));
            raf.write(serializeInt(dataEnd));
        } finally {
            r.close();
            raf.close();
            dataRaf.close();
            dataFile.delete();
        }
    }

    private void appendData(File dataFile, RandomAccessFile raf) throws IOException {
        byte[] buff = new byte[8192];
        FileInputStream fis = new FileInputStream(dataFile);
        int read = 0;
        try {
            while ((read=fis.read(buff))>0) raf.write(buff, 0, read);
        } finally {
            fis.close();
        }
    }

    private int deserializeInt(byte[] rec, int off) {
        return     ((rec[off]&0xff)       <<  24) |
                   ((rec[off+1]&0xff)     <<  16) |
                   ((rec[off+2]&0xff)     <<  8) |
                    (rec[off+3]&0xff);
    }

    /**
     * Returns the shared intData buffer, so each result must be written before the next call.
     */
    private byte[] serializeInt(int val) {
        intData[0] = (byte)((val >> 24)&0xff);
        intData[1] = (byte)((val >> 16)&0xff);
        intData[2] = (byte)((val >> 8)&0xff);
        intData[3] = (byte)((val)&0xff);
        return intData;
    }

    private boolean partialEquals(byte[] bb1, byte[] bb2, int len) {
        for (int i = 0; i < len; i++)
            if (bb1[i] != bb2[i]) return false;
        return true;
    }

    /**
     * Gives the iterator for one union level. When a level has no iterator yet and an earlier
     * level has the same component id, a sub-iterator of that earlier iterator is created, so it
     * continues after the parent's current value; that first call returns without setValues. On
     * later calls the entry's values are set and the iterator is reset, though a sub-iterator then
     * takes its parent's values again in resetToParent.
     */
    public CombinatingDataIterator getIterator(int iterateLevel, AddressEntry entry) {
        // TODO utilisation of parent status if possible
        CombinatingDataIterator iter = iterators[iterateLevel];
        if (iter == null && iterateLevel > 0) {
            // try to get parent level iterator
            String myId = getSet().getInComponents()[ucPositionsFlat[iterateLevel]].getId();
            for (int i = iterateLevel-1; i >= 0; i--)
                if (myId.equals(getSet().getInComponents()[ucPositionsFlat[i]].getId())) {
                    // parent is on i
                    AssertUtil.assertNotNull(iterators[i], "CODE: missing parent iterator???");
                    iterators[iterateLevel] = iter = iterators[i].createSubIterator();
                    iter.resetToParent();
                    return iter;
                }
        }
        // A level with no earlier level of the same id gets a root iterator, which rewinds to 0 on
        // each call.
        if (iter == null) iterators[iterateLevel] = iter = new CombinatingDataIterator(null);
        iter.setValues(entry.getAttributes(getSet().getInComponents()[ucPositionsFlat[iterateLevel]]));
        iter.resetToParent();
        return iter;
    }
}

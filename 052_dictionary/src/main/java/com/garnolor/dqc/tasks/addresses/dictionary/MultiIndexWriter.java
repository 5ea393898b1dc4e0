/*
 * Builds a one-key-to-many-rows index file from (key, entry) int-array pairs that arrive in any
 * order. write buffers each pair in a sorting store that spills to temporary files. finish reads
 * the pairs back in key-then-entry order and writes every entry, grouped by key, into an
 * "IDXMULTI" section, then appends a table of key, entry count and offset, and finally patches the
 * header with the table bounds. The outer maxValue field is updated by the nested writer as keys
 * start and is read back when the header is patched. Calls must go write as often as needed, then
 * finish, then close, because close releases the store that finish reads from.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.model.etalon.MultiIndexLookupData;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.ciffile.CifFileWriter;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;
import com.garnolor.dqc.tasks.common.data.LookupConstant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Multi index is a dictionary that maps a key with len keyLen to a row with len dataLen.
 * <p/>
 * This is a helper class for data preparation, phase WRITE.
 * First write records, then finish and close writer.
 * Method close must be invoked.
 * This class is NOT thread safe.
 */
public class MultiIndexWriter {

    /**
     * Default number of records sorted in memory before spilling; the runtime property read in the
     * constructor can override it.
     */
    private static final int IN_MEMORY_SORT = 1024;
    private static final int WORKING_FILES = 16;

    private final File file;
    private final ITemporaryFileProvider tfp;
    private final int keyLen;
    private final int dataLen;
    /**
     * Largest first key element seen by startKey; it stays -1 in the header when no record was
     * written.
     */
    private int maxValue = -1;
    private IObjectStore store;

    private ProgressCounter progressCounter;

    public MultiIndexWriter(int keyLen, int dataLen, File file,
                            ITemporaryFileProvider tfp, ProgressCounter progressCounter) {
        this.keyLen = keyLen;
        this.dataLen = dataLen;
        this.file = file;
        this.tfp = tfp;
        this.progressCounter = progressCounter;

        int inMemorySort = RuntimeProperties.getIntProperty("dictionaryLookupGenerator.multiIndexWriter.inMemorySort", IN_MEMORY_SORT);
        // Records are ordered by KeyEntryRecord.compareTo, so equal keys come back adjacent with
        // their entries ascending, which the grouping in finish depends on.
        store = new SortingObjectStore(inMemorySort, WORKING_FILES, ComparableComparator.INSTANCE, new EntrySerializer(), tfp);
    }

    /**
     * The key must hold keyLen values and the entry dataLen values, since EntrySerializer reads
     * back exactly those counts when the store spills; nulls are rejected before anything is
     * stored.
     */
    public void write(int[] key, int[] entry) throws IOException {
        AssertUtil.assertNotNull(key, "CODE: cannot store null key");
        AssertUtil.assertNotNull(entry, "CODE: cannot store null entry");
        store.write(new KeyEntryRecord(key, entry));
        progressCounter.inc();
    }

    public void finish() throws IOException {
        // Switches the sorting store from writing to reading, so the loop below sees records in
        // sorted order.
        store.rewind();

        RafStorage output = null;
        try {
            output = new RafStorage(file);
            output.open();


            CifFileWriter cfw = new CifFileWriter(output, "IDXMULTI");

            ICifSection sec = cfw.appendSection(32);
            // Everything below is written into this section's storage, which finishHeader later
            // writes into again at a fixed position.
            IRWStorage dataStorage = sec.getWriteStorage();

            PositionAwareOutputStream paos = new PositionAwareOutputStream(new StorageOutputStream(dataStorage));
            IndexDataWriter writer = new IndexDataWriter(paos, tfp);
            // Writes the stamp, 16 zero bytes reserved for four header ints, and the signature;
            // the reserved bytes are filled in once the data and index positions are known.
            writer.writeHeader();

            KeyEntryRecord ke;
            // Sentinel with a null key array: the first real key compares as 1 against it, so the
            // first record always starts a key, and finishKey on the sentinel writes nothing
            // because no key has been started yet.
            KeyEntryRecord currentEntry = new KeyEntryRecord(null, null);
            while ((ke = (KeyEntryRecord) store.read()) != null) {
                // A new key closes the previous group; for example, sorted keys [1,5],[1,5],[2,0]
                // give a group of two entries for [1,5], then a group of one for [2,0].
                if (ke.key.compareTo(currentEntry.key) != 0) {
                    writer.finishKey(currentEntry.key);
                    writer.startKey(ke.key);
                    currentEntry = ke;
                }
                writer.write(ke);
                progressCounter.inc();
            }
            // Closes the last group; with no records at all this writes nothing because no key was
            // started.
            writer.finishKey(currentEntry.key);
            writer.finish();

            // The stream is closed before the header is patched in place through the storage.
            paos.close();

            writer.finishHeader(dataStorage);
            dataStorage.close();
            cfw.flush();

        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    public void close() throws IOException {
        store.close();
    }

    /**
     * Spill format for the sorting store: key values, then entry values, each as a serialized
     * long; no lengths are stored, so reading relies on every record having keyLen and dataLen
     * values.
     */
    private class EntrySerializer implements ISerializer {

        @Override
        public Object deserialize(InputStream input) throws IOException {
            int[] key = new int[keyLen];
            for (int i = 0; i < key.length; i++) {
                key[i] = (int) Serialize.deserializeLong(input);
            }
            int[] entry = new int[dataLen];
            for (int i = 0; i < entry.length; i++) {
                entry[i] = (int) Serialize.deserializeLong(input);
            }
            return new KeyEntryRecord(key, entry);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            KeyEntryRecord entry = (KeyEntryRecord) object;
            for (int i = 0; i < entry.key.ary.length; i++) {
                Serialize.serializeLong(entry.key.ary[i], output);
            }
            for (int i = 0; i < entry.entry.length; i++) {
                Serialize.serializeLong(entry.entry[i], output);
            }
        }

    }

    /**
     * Lexicographic order over the key array; the loop runs over this key's length and assumes the
     * other key is at least as long.
     */
    private static class IntArrayKey implements Comparable {

        private final int[] ary;

        public IntArrayKey(int[] key) {
            this.ary = key;
        }

        @Override
        public int compareTo(Object o) {
            if (this == o) {
                return 0;
            }
            if (o == null) {
                return 1;
            }
            IntArrayKey oKey = (IntArrayKey) o;
            // A key with a null array, such as the sentinel in finish, sorts before any real key.
            if (oKey.ary == null) {
                return 1;
            }
            for (int i = 0; i < ary.length; ++i) {
                if (ary[i] != oKey.ary[i]) {
                    // The sign of the difference decides the order; for example, [3,7] against
                    // [3,9] returns -2.
                    return ary[i] - oKey.ary[i];
                }
            }
            return 0;
        }
    }

    /**
     * Sorted by key, then by entry values, so identical pairs stay adjacent and each copy is
     * written.
     */
    private static class KeyEntryRecord implements Comparable {

        private final IntArrayKey key;
        private final int[] entry;

        public KeyEntryRecord(int[] key, int[] entry) {
            this.key = new IntArrayKey(key);
            this.entry = entry;
        }

        @Override
        public int compareTo(Object o) {
            if (this == o) {
                return 0;
            }
            if (o == null) {
                return 1;
            }
            KeyEntryRecord ke = (KeyEntryRecord) o;
            int diff = key.compareTo(ke.key);
            if (diff != 0) {
                return diff;
            }
            for (int i = 0; i < entry.length; i++) {
                if (entry[i] != ke.entry[i]) {
                    return entry[i] - ke.entry[i];
                }
            }
            return 0;
        }

    }

    /**
     * Writes the section payload: header, one block of entries per key, then the key table,
     * tracking the stream positions that the header needs.
     */
    private class IndexDataWriter {

        private final PositionAwareOutputStream paos;
        /**
         * Holds one KeyOffsetRecord per finished key until finish writes the table; keys finish in
         * sorted order.
         */
        private final ObjectStore keyStore;
        private long startPos;
        private long dataPos;
        private long indexPos;
        private long indexEnd;
        /**
         * Stays -1 until the first startKey, which lets finishKey skip the sentinel.
         */
        private int currentSize = -1;
        private long currentDataPos;


        public IndexDataWriter(PositionAwareOutputStream paos, ITemporaryFileProvider tfp) {
            this.paos = paos;

            //ram stored is 10000
            keyStore = new ObjectStore(10000, new ISerializer() {
                @Override
                public Object deserialize(InputStream input) throws IOException {
                    int[] ary = new int[keyLen];
                    for (int i = 0; i < ary.length; i++) {
                        ary[i] = (int) Serialize.deserializeLong(input);
                    }
                    int size = (int) Serialize.deserializeLong(input);
                    long offset = Serialize.deserializeLong(input);
                    return new KeyOffsetRecord(ary, size, offset);
                }

                @Override
                public void serialize(Object object, OutputStream output) throws IOException {
                    KeyOffsetRecord rec = (KeyOffsetRecord) object;
                    for (int i = 0; i < rec.key.length; i++) {
                        Serialize.serializeLong(rec.key[i], output);
                    }
                    Serialize.serializeLong(rec.size, output);
                    Serialize.serializeLong(rec.offset, output);
                }
            }, tfp);
        }

        /**
         * Records the finished key together with its entry count and the offset of its first
         * entry.
         */
        public void finishKey(IntArrayKey key) throws IOException {
            if (currentSize < 0) {
                return;
            }
            keyStore.write(new KeyOffsetRecord(key.ary, currentSize, currentDataPos));
        }

        public void startKey(IntArrayKey key) {
            currentSize = 0;
            // The offset is relative to the first byte after the header (dataPos), not to the
            // start of the stream.
            currentDataPos = paos.getPosition() - dataPos;
            // Only the first key element contributes to maxValue.
            maxValue = Math.max(maxValue, key.ary[0]);
        }

        public void finish() throws IOException {
            // Marks the start of the key table; each row is keyLen key ints, then the entry count,
            // then the offset narrowed to int.
            indexPos = paos.getPosition();
            keyStore.rewind();

            KeyOffsetRecord rec = null;
            while ((rec = (KeyOffsetRecord) keyStore.read()) != null) {
                for (int i = 0; i < rec.key.length; i++) {
                    SerializationUtils.serializeInt(rec.key[i], paos);
                }
                SerializationUtils.serializeInt(rec.size, paos);
                SerializationUtils.serializeInt((int) rec.offset, paos);
            }
            keyStore.close();
            indexEnd = paos.getPosition();
        }

        public void write(KeyEntryRecord ke) throws IOException {
            int[] entry = ke.entry;
            for (int i = 0; i < entry.length; ++i) {
                SerializationUtils.serializeInt(entry[i], paos);
            }
            // Counts entries, not bytes; a group's byte length follows from the count and dataLen.
            currentSize++;
        }

        /**
         * startPos remembers where the header begins, so finishHeader can find the reserved block.
         */
        public void writeHeader() throws IOException {
            startPos = paos.getPosition();
            header(LookupConstant.STAMP_BYTES);
            header(new byte[4 * 4]);
            header(MultiIndexLookupData.MultiIndexLookupHeader.SIGNATURE_BYTES);
        }

        public void finishHeader(IRWStorage storage) throws IOException {
            // The reserved block sits right after the stamp; buf holds maxValue at 0, dataPos at
            // 4, indexPos at 8 and indexEnd at 12, with the positions narrowed to int.
            long pos = startPos + LookupConstant.STAMP_BYTES.length;
            byte[] buf = new byte[16];
            SerializationUtils.serializeInt(maxValue, buf, 0);
            SerializationUtils.serializeInt((int) dataPos, buf, 4);
            SerializationUtils.serializeInt((int) indexPos, buf, 8);
            SerializationUtils.serializeInt((int) indexEnd, buf, 12);

            storage.write(pos, buf, 0, buf.length);
        }

        /**
         * After each chunk, dataPos and indexPos both point just past it, so after writeHeader
         * they mark the end of the header; finish later moves indexPos to the start of the table.
         */
        protected void header(byte[] data) throws IOException {
            paos.write(data);
            dataPos = paos.getPosition();
            indexPos = paos.getPosition();
        }
    }

    private static class KeyOffsetRecord {

        private final int[] key;
        private final int size;
        private final long offset;

        public KeyOffsetRecord(int[] key, int size, long offset) {
            this.key = key;
            this.size = size;
            this.offset = offset;
        }

    }

}

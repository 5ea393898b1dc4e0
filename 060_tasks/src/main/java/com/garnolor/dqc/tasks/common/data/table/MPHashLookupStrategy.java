/*
 * Index strategy that maps keys to record numbers through a perfect hash table over the keys'
 * serialized bytes. The builder serializes each key, packs its record number together with a 7-bit
 * key signature into one int, and adds both to a MultiHashTable, which build writes to storage. A
 * finder reads the hash function back from storage and gives each instance its own function
 * instance and byte buffer. find serializes the key the same way and unpacks the stored int, so a
 * stored value whose signature does not match the searched key yields NOT_FOUND.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.hash.IHashTable;
import com.garnolor.dqc.io.hash.IHashTableFunction;
import com.garnolor.dqc.io.hash.IHashTableFunctionInstance;
import com.garnolor.dqc.io.hash.MultiHashTable;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Perfect hash lookup strategy over serialized keys
 *
 * @param <K> key type
 */
public class MPHashLookupStrategy<K> implements ILookupStrategy<K> {
    public static final ILookupStrategy INSTANCE = new MPHashLookupStrategy();
    public static final String ID = "MPHash";

    /**
     * 2 << 20 is 2,097,152, passed to MultiHashTable as its page size.
     */
    private static final int PAGESIZE = 2 << 20;

    private MPHashLookupStrategy() {
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public boolean isStringLookup() {
        return false;
    }

    @Override
    public <E> IBuilder<K> createBuilder(ISerializer<K> keySerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        return new Builder<K>(keySerializer, tfp);
    }

    @Override
    public <E> IFinder<K> createFinder(ISerializer<K> keySerializer, IBuffer storage) throws IOException {
        return new Finder<K>(keySerializer, storage);
    }

    /**
     * Hashes the length and the signed bytes with multiplier 31, keeps the low 7 bits and moves
     * them to bits 24 to 30. Example: key {1} starts at 1, then 31*1+1 = 32, so the signature is
     * 32 << 24 = 0x20000000.
     */
    private static int keySignature(byte[] key) {
        int out = key.length;
        for (int i = 0; i < key.length; i++) {
            out = 31 * out + key[i];
        }
        return (out & 0x7f) << 24;
    }

    private static int encodeIndex(byte[] key, int index) {
        // Numbers from 2^24 up leave no room for a signature, so they are marked by bit 31
        // instead; smaller ones carry the signature in bits 24 to 30, e.g. index 5 with key {1}
        // becomes 0x20000005.
        if (index >= (1 << 24)) {
            return index | 0x80000000;
        }
        return index | keySignature(key);
    }

    private static int decodeIndex(byte[] key, int index) {
        if (index >= 0) {
            // XOR removes the signature only when it was made from the same key bytes; for a
            // different key the leftover bits push the value to 2^24 or above, e.g. 0x20000005
            // looked up with signature 0x10000000 gives 0x30000005, which is NOT_FOUND.
            index ^= keySignature(key);
            if (index >= (1 << 24)) {
                return NOT_FOUND;
            }
            return index;
        }
        // 0x80000000 maps to -1, the same value as NOT_FOUND; any other negative value is a large
        // index returned with bit 31 cleared and without a signature check, since encodeIndex
        // stores none for it.
        if (index == 0x80000000) {
            return -1;
        }
        return index & 0x7fffffff;
    }

    private static class Builder<K> implements IBuilder<K>, IProgresMonitorSupport {
        private final ISerializer<K> serializer;
        private final IHashTable ht;
        private final ByteArrayOutputStream baos = new ByteArrayOutputStream(200);

        private Builder(ISerializer<K> serializer, ITemporaryFileProvider tfp) {
            this.serializer = serializer;
            this.ht = new MultiHashTable(PAGESIZE, tfp);
        }

        @Override
        public void addKey(K key, int index) throws IOException {
            baos.reset();
            serializer.serialize(key, baos);
            byte[] bk = baos.toByteArray();
            ht.addItem(bk, encodeIndex(bk, index));
        }

        @Override
        public void build(IRWStorage storage) throws IOException {
            long p = ht.build(storage, 0);
            // Rounds the written length up to a multiple of 8, e.g. 13 becomes 16.
            storage.setSize((p + 7) & ~7);
        }

        @Override
        public void dispose() throws IOException {
            ht.dispose();
        }

        public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
            ProgressMonitorUtil.initProgressMonitoring(ht, monitor, estimatedTotal);
        }
    }

    private static class Finder<K> implements IFinder<K> {
        private final ISerializer<K> serializer;
        private final IHashTableFunction htf;

        private Finder(ISerializer<K> serializer, IBuffer storage) throws IOException {
            this.serializer = serializer;
            this.htf = MultiHashTable.getHashFunction(storage);
        }

        public boolean isMemoryMapped() {
            return htf.isMemoryMapped();
        }

        public IFinderInstance<K> createInstance() {
            return new FinderInstance<K>(serializer, htf.createInstance());
        }
    }

    private static class FinderInstance<K> implements IFinderInstance<K> {
        private final ISerializer<K> serializer;
        private final IHashTableFunctionInstance htf;
        private final ByteArrayOutputStream baos = new ByteArrayOutputStream(200);

        private FinderInstance(ISerializer<K> serializer, IHashTableFunctionInstance htf) {
            this.serializer = serializer;
            this.htf = htf;
        }

        public int find(K key) throws IOException {
            baos.reset();
            serializer.serialize(key, baos);
            byte[] bk = baos.toByteArray();
            return decodeIndex(bk, htf.getIndex(bk));
        }
    }
}

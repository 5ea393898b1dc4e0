/*
 * Stores a key-to-records table whose directory entries are packed into 4 or 8 bytes, with bit
 * widths chosen from the largest offset, key length and record count seen during the build. The
 * Builder writes bare key bytes and payloads and keeps one OffsetEntry per key in an ObjectStore.
 * In finish, it sizes the bit fields, packs every entry plus a terminating end-of-data entry after
 * the data, and writes the 20-byte header. The Fetcher reads the entry size and field widths back
 * from the header. Each FetcherInstance unpacks an entry and its successor to get a key's offset,
 * key length, record count and data span.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Mapping implementation keeping directory with entry of specified size (4 or 8 bytes) with
 * the following bits: offset of entry, number of records - 1, key length. The data
 * does not keep any information about number of records/payload sizes. Thus, still allowing
 * binary search of keys.
 * <p/>
 * Directory file implemented using ObjectStore, which will not be kept in memory if exceeding
 * some threashold.
 * <p/>
 * Data structure on disk is as follows:<pre>
 * [numkeys] [numrecs] [dir offset] [dir entry size: 8 or 4] [number of keylen,numrec bits] [padding to 20 bytes]
 *   [key_1] [recs...]
 *   ...
 *   [key_n] [recs...]
 * [key-rec mapping, 8/4 bytes per key]
 * </pre>
 * Key lengths/offsets start after header and go to next entry.
 *
 */
public class DataStrategyFlexDir<K, R> extends DataStrategyBase<K, R> {
    /**
     * Shared instance of the strategy; the private constructor means no other instance can be
     * created.
     */
    public static final IDataStrategy INSTANCE=new DataStrategyFlexDir<>();
    /**
     * Identifier returned by getId for this format.
     */
    public static final String ID="FlexDirDS";
    
    private DataStrategyFlexDir() {
    }
    
    @Override
    public String getId() {
        return ID;
    }
    
    @Override
    public IBuilder<K, R> createBuilder(ISerializer<K> keySerializer, ISerializer<R> recSerializer, boolean compress, IRWStorage storage, ITemporaryFileProvider tfp) throws IOException {
        return new Builder<>(keySerializer, recSerializer, compress, storage, tfp);
    }
    
    @Override
    public IFetcher<K, R> createFetcher(ISerializer<K> keySerializer, ISerializer<R> recSerializer, IBuffer storage) throws IOException {
        return new Fetcher<>(keySerializer, recSerializer, storage);
    }
    
    private static class Builder<K, R> extends BuilderBase<K, R> implements IProgresMonitorSupport {
        /**
         * Counts directory entries as finish packs them and reports progress to the monitor passed
         * to initProgressMonitoring.
         */
        private final ProgressCounter progress=new ProgressCounter();
        private final IObjectStore dir;
        /**
         * Largest key length and record count seen so far; together they fix the field widths in
         * finish. maxGroupSize starts at 1, so the record-count field is 0 bits wide when no key
         * has more than one record.
         */
        private int maxKeyLen=0;
        private int maxGroupSize=1;
        
        private Builder(ISerializer<K> keySerializer, ISerializer<R> recSerializer, boolean compress, IRWStorage storage, ITemporaryFileProvider tfp) throws IOException {
            super(keySerializer, recSerializer, compress, storage, tfp);
            this.dir=new ObjectStore(10000, OffsetEntry.SERIALIZER, tfp);
        }
        
        @Override
        protected int headerSize() {
            // Header holds numKeys as int, numRecs as int and the directory offset as long, then
            // one byte each for entry size, key-length bits and record-count bits, plus one spare
            // byte.
            return 20;
        }
        
        @Override
        protected void writeKeyPrefix(byte[] keyData, int keyLen, OutputStream os) throws IOException {
            // No length prefix is written; the key length lives only in the directory entry.
            os.write(keyData, 0, keyLen);
        }
        
        @Override
        protected void addDirectoryEntry(long pos, int keyLen, int entryLen, int numRec) throws IOException {
            // Stores numRec minus one, floored at 0, so 0 and 1 records both encode as 0; the
            // fetcher adds 1 back.
            dir.write(new OffsetEntry(pos, keyLen, Math.max(0, numRec-1)));
            if(keyLen>maxKeyLen) {
                maxKeyLen=keyLen;
            }
            if(numRec>maxGroupSize) {
                maxGroupSize=numRec;
            }
        }
        
        @Override
        public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
            progress.initProgressMonitoring(monitor, estimatedTotal);
        }
        
        @Override
        public void finish() throws IOException {
            // End of data, captured before finishData runs; it becomes the offset in the
            // terminating entry.
            long endOffset=paos.getPosition();
            long dirOffset=finishData();
            // numBits gives the position of the highest set bit. Example: maxKeyLen 20 gives 5
            // bits, maxGroupSize 3 gives numBits(2) = 2 and dirOffset 1000000 gives 20; the total
            // of 27 fits 4-byte entries.
            int keyLenBits=numBits(maxKeyLen);
            int numRecBits=numBits(maxGroupSize-1);
            int offBits=numBits(dirOffset);
            boolean ldir;
            if(keyLenBits+numRecBits+offBits<=32) {
                ldir=false;
            } else {
                // Above 64 bits no entry size fits, so dir and paos are closed before throwing.
                if(keyLenBits+numRecBits+offBits>64) {
                    dir.close();
                    paos.close();
                    throw new IllegalStateException("directory entry cannot fit to 8 bytes");
                }
                ldir=true;
            }
            progress.setMax(dir.size());
            dir.rewind();
            OffsetEntry oe;
            while((oe=(OffsetEntry) dir.read())!=null) {
                // Offset sits in the high bits, then the stored count, then the key length.
                // Example with numRecBits 2 and keyLenBits 3: offset 100, stored count 1 and key
                // length 5 give ((100<<2|1)<<3)|5 = 3213.
                long lng=(oe.offset<<numRecBits|oe.numRec)<<keyLenBits |oe.keyLen;
                if(ldir) {
                    SerializationUtils.serializeLong(lng, paos);
                } else {
                    // Only the low 32 bits are written; the fetcher masks them with INTMASK so a
                    // set top bit does not make the offset negative.
                    SerializationUtils.serializeInt((int) lng, paos);
                }
                progress.inc();
            }
            progress.end();
            dir.reset();
            // write offset of end of data
            long lng=endOffset<<(numRecBits+keyLenBits);
            if(ldir) {
                SerializationUtils.serializeLong(lng, paos);
            } else {
                SerializationUtils.serializeInt((int) lng, paos);
            }
            paos.close();
            byte[] buf=new byte[20];
            SerializationUtils.serializeInt(numKeys, buf, 0);
            SerializationUtils.serializeInt(numRecs, buf, 4);
            SerializationUtils.serializeLong(dirOffset, buf, 8);
            // Byte 19 is left at zero as padding.
            buf[16]=(byte) (ldir?8:4);
            buf[17]=(byte) keyLenBits;
            buf[18]=(byte) numRecBits;
            storage.write(0, buf, 0, buf.length);
        }
        
        @Override
        public void dispose() throws IOException {
            // Releases the directory store.
            dir.close();
        }
        
        /**
         * Number of bits needed to hold num; returns 0 for zero or negative input. For example,
         * numBits(2) = 2 and numBits(8) = 4.
         */
        private static int numBits(long num) {
            int b=0;
            while(num>0) {
                ++b;
                num>>>=1;
            }
            return b;
        }
    }
    
    /**
     * Per-key directory record kept in the ObjectStore until finish knows the field widths; numRec
     * already holds the record count minus one.
     */
    private static class OffsetEntry {
        private static final ISerializer<OffsetEntry> SERIALIZER=new ISerializer<OffsetEntry>() {
            @Override
            public void serialize(OffsetEntry oe, OutputStream output) throws IOException {
                // Each field is written as a long; deserialize narrows keyLen and numRec back to
                // int.
                Serialize.serializeLong(oe.offset, output);
                Serialize.serializeLong(oe.keyLen, output);
                Serialize.serializeLong(oe.numRec, output);
            }
            
            @Override
            public OffsetEntry deserialize(InputStream input) throws IOException {
                long offset=Serialize.deserializeLong(input);
                int keyLen=(int) Serialize.deserializeLong(input);
                int numRec=(int) Serialize.deserializeLong(input);
                return new OffsetEntry(offset, keyLen, numRec);
            }
        };
        
        private final long offset;
        private final int keyLen;
        private final int numRec;
        
        private OffsetEntry(long offset, int keyLen, int numRec) {
            this.offset=offset;
            this.keyLen=keyLen;
            this.numRec=numRec;
        }
    }
    
    static class Fetcher<K, R> extends FetcherBase<K, R> {
        private final int dirEntrySize;
        private final int keyLenBits;
        private final int numRecBits;
        private final int numRecMask;
        
        private Fetcher(ISerializer<K> keySerializer, ISerializer<R> recSerializer, IBuffer storage) throws IOException {
            super(keySerializer, recSerializer, storage);
            // Reads the format fields that the builder placed at header bytes 16 to 18.
            this.dirEntrySize=storage.getByte(16);
            AssertUtil.assertTrue(dirEntrySize==4||dirEntrySize==8, "Invalid dir entry size "+dirEntrySize);
            this.keyLenBits=storage.getByte(17);
            this.numRecBits=storage.getByte(18);
            // At least one bit must remain for the offset.
            AssertUtil.assertTrue(keyLenBits+numRecBits<dirEntrySize*8, "Invalid keyLen/numRec bits "+keyLenBits+"/"+numRecBits);
            // Mask covering the record-count field, e.g. 2 bits give mask 3.
            this.numRecMask=(1<<numRecBits)-1;
        }
        
        @Override
        protected FetcherInstanceBase createInstanceImpl(IBuffer buffer) {
            return new FetcherInstance(buffer);
        }
        
        @Override
        protected int readNumRec(InputStream is) throws IOException {
            // Reads one directory entry of the size given in the header, extracts the record-count
            // field and adds back the 1 the builder subtracted.
            long off;
            if(dirEntrySize==4) {
                off=SerializationUtils.deserializeInt(is);
            } else {
                off=SerializationUtils.deserializeLong(is);
            }
            return (int) ((off>>>keyLenBits)&numRecMask)+1;
        }
        
        class FetcherInstance extends FetcherInstanceBase {
            /**
             * Treats a 4-byte entry as unsigned, since the builder may set its top bit.
             */
            private static final long INTMASK=0xffffffffl;
            private final int dirEntrySize;
            private final int keyLenBits;
            private final int numRecBits;
            private final int keyLenMask;
            private final int numRecMask;
            private final int shiftBits;
            private final byte[] offsetBuf;
            private byte[] keyBuf=new byte[100];
            private int currentDataLen;
            private int currentKeyLen;
            private int currentNumRec;
            
            private FetcherInstance(IBuffer storage) {
                super(storage);
                this.dirEntrySize=Fetcher.this.dirEntrySize;
                this.keyLenBits=Fetcher.this.keyLenBits;
                this.numRecBits=Fetcher.this.numRecBits;
                // shiftBits removes both low fields at once; it is used to take the offset out of
                // the next entry.
                this.shiftBits=keyLenBits+numRecBits;
                this.keyLenMask=(1<<keyLenBits)-1;
                this.numRecMask=(1<<numRecBits)-1;
                // Room for the requested entry and the entry after it.
                this.offsetBuf=new byte[dirEntrySize*2];
            }
            
            @Override
            protected boolean seek(SeekInfo si, byte[] key, int len, int index) throws IOException {
                long offset=getOffset(index);
                // Key length comes from the directory, so a mismatch is rejected before any key
                // bytes are read; si is filled only on a full match.
                if(len!=currentKeyLen) {
                    return false;
                }
                if(!checkKey(offset, key, len)) {
                    return false;
                }
                // Data starts right after the key bytes, as there is no prefix. Example: offset
                // 100, key length 5 and next offset 130 give dataPos 105 and dataLen 25.
                si.dataPos=offset+len;
                si.numRecs=currentNumRec;
                si.dataLen=currentDataLen-len;
                return true;
            }
            
            @SuppressWarnings("unchecked")
            @Override
            protected K seek(SeekInfo si, int index) throws IOException {
                long offset=getOffset(index);
                si.dataPos=offset+currentKeyLen;
                si.numRecs=currentNumRec;
                si.dataLen=currentDataLen-currentKeyLen;
                pis.set(offset, currentKeyLen);
                return keySerializer.deserialize(pis);
            }
            
            private boolean checkKey(long offset, byte[] key, int len) throws IOException {
                // Grows the buffer a third beyond the need; the caller's key must hold at least
                // len bytes.
                if(len>keyBuf.length) {
                    keyBuf=new byte[len*4/3];
                }
                storage.get(offset, keyBuf, 0, len);
                for(int i=0; i<len; i++) {
                    if(key[i]!=keyBuf[i]) {
                        return false;
                    }
                }
                return true;
            }
            
            private long getOffset(int index) throws IOException {
                // The long cast keeps the position from overflowing int; the entry after the last
                // key is the terminating one written by finish.
                storage.get(dirOffset+(long) dirEntrySize*index, offsetBuf, 0, offsetBuf.length);
                long off, nxt;
                if(dirEntrySize==4) {
                    off=SerializationUtils.deserializeInt(offsetBuf, 0)&INTMASK;
                    nxt=SerializationUtils.deserializeInt(offsetBuf, 4)&INTMASK;
                } else {
                    off=SerializationUtils.deserializeLong(offsetBuf, 0);
                    nxt=SerializationUtils.deserializeLong(offsetBuf, 8);
                }
                // Unpacks from the low bits upward: key length, then the stored count plus one,
                // then the offset. The results are left in fields for the seek method that called
                // this.
                currentKeyLen=(int) (off&keyLenMask);
                off>>>=keyLenBits;
                currentNumRec=(int) (off&numRecMask)+1;
                off>>>=numRecBits;
                // Span from this offset up to the next entry's offset, covering the key bytes and
                // the payload.
                currentDataLen=(int) ((nxt>>>shiftBits)-off);
                return off;
            }
        }
    }
}

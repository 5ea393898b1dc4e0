/*
 * Stores a key-to-records table in which each key's data is found through a directory of fixed
 * 8-byte entries, so the key at a given index is reached with one directory read. The Builder
 * writes each key into the data stream as a 2-byte length followed by the key bytes, while
 * directory entries go to a temporary file. In finish, it writes a terminating entry, copies the
 * temporary directory after the data and then fills the 16-byte header. The Fetcher reads the
 * entry at an index together with the entry after it, so a key's byte span is the difference of
 * the two offsets. Both nested classes extend base classes and override only the hooks specific to
 * this format.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of key-record mapping, keeping offsets of keys in a directory with fixed
 * entry size. Thus allowing binary search in directory, but potentially in expense of space for
 * directory (8 bytes/key). Uses 8-byte pointer, always.
 * 
 * Directory entry contains 48 bits of entry offset and 16 bits of number of records.
 * The directory is terminated by an entry holding the end offset of data. Key length must be &lt; 65536.
 * <p/>
 * Expects built data file to have format as follows:<pre>
 * [numkeys:int] [numrec:int] [dir offset:long]
 *     [key_1_len:short] [key_1_bytes] [entry payload]
 *     ...
 *     [key_N_len:short] [key_N_bytes] [entry payload]
 * [directory]
 * </pre>
 * 
 * Offset in header refers to beginning of directory.
 * 
 */
public class DataStrategyFixDir<K, R> extends DataStrategyBase<K, R> {
    /**
     * Shared instance of the strategy; the private constructor means no other instance can be
     * created.
     */
    public static final IDataStrategy INSTANCE=new DataStrategyFixDir<>();
    /**
     * Identifier returned by getId for this format.
     */
    public static final String ID="FixDirDS";
    
    private DataStrategyFixDir() {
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
    
    private static class Fetcher<K, R> extends FetcherBase<K, R> {
        
        private Fetcher(ISerializer<K> keySerializer, ISerializer<R> recSerializer, IBuffer storage) throws IOException {
            super(keySerializer, recSerializer, storage);
        }
        
        @Override
        protected FetcherInstanceBase createInstanceImpl(IBuffer buffer) {
            return new FetcherInstance(buffer);
        }
        
        @Override
        protected int readNumRec(InputStream is) throws IOException {
            long off=SerializationUtils.deserializeLong(is);
            return (int) (off&0xffff);
        }
        
        private class FetcherInstance extends FetcherInstanceBase {
            /**
             * Holds two consecutive directory entries, the requested one and the next; the offset
             * in the next entry marks where the requested key's data ends.
             */
            private final byte[] offsetBuf=new byte[16];
            /**
             * Scratch buffer for stored key bytes, grown on demand by checkKey.
             */
            private byte[] keyBuf=new byte[100];
            /**
             * Both are set by getOffset as side effects and read right after it by the seek
             * methods, so getOffset must run first.
             */
            private int currentDataLen;
            private int currentNumRec;
            
            private FetcherInstance(IBuffer storage) {
                super(storage);
            }
            
            @Override
            protected boolean seek(SeekInfo si, byte[] key, int len, int index) throws IOException {
                long offset=getOffset(index);
                if(!checkKey(offset, key, len)) {
                    return false;
                }
                si.dataPos=offset+2+len;
                si.numRecs=currentNumRec;
                si.dataLen=currentDataLen-2-len;
                return true;
            }
            
            @SuppressWarnings("unchecked")
            @Override
            protected K seek(SeekInfo si, int index) throws IOException {
                long offset=getOffset(index);
                int len=storage.getShort(offset)&0xffff;
                si.dataPos=offset+2+len;
                si.numRecs=currentNumRec;
                si.dataLen=currentDataLen-2-len;
                pis.set(offset+2, len);
                return keySerializer.deserialize(pis);
            }
            
            private boolean checkKey(long offset, byte[] key, int len) throws IOException {
                // Length is compared first, read as unsigned, so keys of a different length are
                // rejected without reading their bytes.
                int kl=(int) storage.getShort(offset)&0xffff;
                if(kl!=len) {
                    return false;
                }
                // Grows a third beyond the need, e.g. a 300-byte key gives a 400-byte buffer, so
                // slightly longer later keys reuse it.
                if(len>keyBuf.length) {
                    keyBuf=new byte[len*4/3];
                }
                storage.get(offset+2, keyBuf, 0, kl);
                // The caller's key must hold at least len bytes; bytes are compared in their raw
                // serialized form.
                for(int i=0; i<kl; i++) {
                    if(key[i]!=keyBuf[i]) {
                        return false;
                    }
                }
                return true;
            }
            
            private long getOffset(int index) throws IOException {
                // The long cast keeps the byte position from overflowing int. Reading 16 bytes
                // takes entries index and index+1; for the last key the second is the terminating
                // entry written by finish.
                storage.get(dirOffset+8*(long) index, offsetBuf, 0, offsetBuf.length);
                long off=SerializationUtils.deserializeLong(offsetBuf, 0);
                currentNumRec=(int) (off&0xffff);
                off>>>=16;
                // Shifting the next entry right by 16 removes its record count, leaving its
                // offset; the difference is this key's whole span of length prefix, key bytes and
                // payload.
                currentDataLen=(int) ((SerializationUtils.deserializeLong(offsetBuf, 8)>>>16)-off);
                return off;
            }
        }
    }
    
    private static class Builder<K, R> extends BuilderBase<K, R> {
        
        /**
         * Temporary file collecting directory entries while key data goes to the main stream;
         * finish copies it after the data.
         */
        private final ITemporaryFile dirFile;
        private final OutputStream dirOs;
        /**
         * Set once finish has released the temporary file, so dispose does not close or release it
         * a second time.
         */
        private boolean disposed=false;
        
        private Builder(ISerializer<K> keySerializer, ISerializer<R> recSerializer, boolean compress, IRWStorage storage, ITemporaryFileProvider tfp) throws IOException {
            super(keySerializer, recSerializer, compress, storage, tfp);
            dirFile=tfp.createTemporaryFile();
            dirOs=new BufferedOutputStream(new FileOutputStream(dirFile.getFile()), 1024*1024);
        }
        
        @Override
        protected int headerSize() {
            // Header holds numKeys as int, numRecs as int and the directory offset as long, all
            // written by finish.
            return 16;
        }
        
        @Override
        protected void writeKeyPrefix(byte[] keyData, int keyLen, OutputStream os) throws IOException {
            // Lengths must fit the unsigned 2-byte prefix; the temporary directory is closed and
            // released before the exception is thrown.
            if(keyLen>=65536) {
                dirOs.close();
                dirFile.release();
                throw new IllegalStateException("key length too big");
            }
            // A length of 32768 or more becomes a negative short here and is read back as unsigned
            // through the 0xffff mask.
            SerializationUtils.serializeShort((short) keyLen, os);
            os.write(keyData, 0, keyLen);
        }
        
        @Override
        protected void addDirectoryEntry(long pos, int keyLen, int entryLen, int numRec) throws IOException {
            // The offset must fit in 48 bits and numRec must be below 65536. A larger numRec would
            // spill into the offset bits, so it is rejected.
            if(numRec>=65536) {
                throw new IllegalStateException("too many records for key");
            }
            // keyLen and entryLen are not stored; the fetcher derives an entry's length from the
            // next entry's offset.
            SerializationUtils.serializeLong((pos<<16)|numRec, dirOs);
        }
        
        @Override
        public void finish() throws IOException {
            // Terminating entry holding the end of data with a record count of zero, read as the
            // next entry of the last key; the position is taken before finishData runs.
            SerializationUtils.serializeLong(paos.getPosition()<<16, dirOs);
            long dirOffset=finishData();
            dirOs.close();
            InputStream is=dirFile.openInput();
            byte[] b=new byte[1024*1024];
            int read;
            // Appends the temporary directory to the main stream in 1 MiB chunks until read
            // reports no more bytes.
            while((read=is.read(b))>0) {
                paos.write(b, 0, read);
            }
            is.close();
            paos.close();
            dirFile.release();
            // Header is written last, at storage offset 0, once the counts and the directory
            // offset are known; its 16 bytes match headerSize.
            byte[] buf=new byte[16];
            SerializationUtils.serializeInt(numKeys, buf, 0);
            SerializationUtils.serializeInt(numRecs, buf, 4);
            SerializationUtils.serializeLong(dirOffset, buf, 8);
            storage.write(0, buf, 0, 16);
            disposed=true;
        }
        
        @Override
        public void dispose() throws IOException {
            // Releases the temporary file only when finish has not already done so.
            if(!disposed) {
                dirOs.close();
                dirFile.release();
            }
        }
    }
}

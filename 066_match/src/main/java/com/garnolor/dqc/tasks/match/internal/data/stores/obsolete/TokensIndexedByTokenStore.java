/*
 * Keeps two structures: an indexed store, created by start, that holds each record's token array
 * together with its handle, and a B-tree index on temporary storage that maps every token to the
 * local id under which that array was put. writeRecord fills both, and getTokenizedRecords walks
 * the index cursor for one token and reads each matching array back from the store by its local
 * id. start must run before the other lifecycle or access methods because the store does not exist
 * until then. reset clears both structures, rewind touches only the store, and close releases
 * both.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores.obsolete;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.data.store.indexed.IIndexedStore;
import com.garnolor.dqc.io.data.store.indexed.IndexedStore;
import com.garnolor.dqc.io.index.BTIndex;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.ITokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.IndexedStoreAwareData;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;
import com.garnolor.dqc.tasks.match.internal.data.serialize.StringSerializer;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class TokensIndexedByTokenStore extends TokenizedRecordStoreBase {


    /**
     * Values are the local ids returned by indexedTokens.put, not master record handles.
     */
    private final IIndex<String> tokenToTokens;
    /**
     * Fallback that start uses when the runtime property is absent.
     */
    private static final int CNT_IN_MEMORY_INDEXED_TOKENS = 10000;


    private IIndexedStore<IPositionAwareData<String[]>> indexedTokens;
    public TokensIndexedByTokenStore(IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx) {
        super(records,ctx);
        this.tokenToTokens = new BTIndex(storageProvider.getTempStorage(), 4096, 4096, new StringSerializer());
    }


    @Override
    public void start() throws IOException {
        // The first argument comes from the property canopyClustering.inMemoryCountIndexedTokens
        // and falls back to 10000; entries are written and read with MyDataSerializer and placed
        // through the process file system's temporary file provider.
        this.indexedTokens = (IIndexedStore<IPositionAwareData<String[]>>)new IndexedStore(RuntimeProperties.getIntProperty("canopyClustering.inMemoryCountIndexedTokens", CNT_IN_MEMORY_INDEXED_TOKENS), new MyDataSerializer(), DefaultPerformanceSettings.INSTANCE, ctx.getFileSystem().getTemporaryFileProvider());
        this.tokenToTokens.open();
    }

    @Override
    public void reset() throws IOException {
        this.tokenToTokens.clear();
        this.indexedTokens.reset();
    }

    @Override
    public void rewind() throws IOException {
        this.indexedTokens.rewind();
    }



    @Override
    public void finish() {
    }






    @Override
    public void close() throws IOException {

        this.tokenToTokens.close();
        this.indexedTokens.close();
    }

    @Override
    public void writeRecord(IPositionAwareData<TokenizedRecord> rec) throws IOException {

        // The token array is stored once and the id that put returns is then inserted under every
        // token, so a record with tokens a, b and c costs one stored array and three index entries
        // pointing at the same id.
        long localHandle = this.indexedTokens.put(rec.createOther(rec.getData().getTokens()));
        for (String token : rec.getData().getTokens()) {
            this.tokenToTokens.insert(token, localHandle);
        }
    }

    @Override
    public Iterable<IPositionAwareData<ITokenizedRecordInfo>> getTokenizedRecords(String token) throws IOException {
        // Opened once per call and shared by every iterator from the returned Iterable, so the
        // entries can be walked through only once.
        final IIndex.ICursor<String> cur = tokenToTokens.openCursor(token);
        return new Iterable<IPositionAwareData<ITokenizedRecordInfo>>() {
            @Override
            public Iterator<IPositionAwareData<ITokenizedRecordInfo>> iterator() {
                return new Iterator<IPositionAwareData<ITokenizedRecordInfo>>() {
                    @Override
                    public boolean hasNext() {
                        return cur.avail();
                    }

                    @Override
                    public IPositionAwareData<ITokenizedRecordInfo> next() {
                        // The local id is read before advancing and is then used to fetch the
                        // token array and its handle back from the indexed store.
                        long localHandle = cur.getRecid();
                        try {
                            cur.next();
                            IPositionAwareData<String[]> posInfo = TokensIndexedByTokenStore.this.indexedTokens.get(localHandle);
                            String[] tokens = posInfo.getData();
                            IHandle handle = posInfo.getHandle();
                            TokenizedRecordInfo info = new TokenizedRecordInfo(handle, tokens);
                            return new IndexedStoreAwareData(info,handle);
                        } catch (IOException e) {
                            throw new WrappingRuntimeException(e);
                        }
                    }

                    @Override
                    public void remove() {
                        throw new IllegalStateException("Removing not defined");
                    }
                };
            }
        };
    }


    /**
     * Writes an entry as its handle, a token count and then each token string, and deserialize
     * reads them back in that order; for example, tokens a and b give the handle, 2, a, b, and the
     * count 2 sizes the array before the two strings are read.
     */
    private static class MyDataSerializer implements ISerializer<IPositionAwareData<String[]>> {

        @Override
        public void serialize(IPositionAwareData<String[]> obj, OutputStream output) throws IOException {
            HandleSerializer.INSTANCE.serialize(obj.getHandle(), output);
            Serialize.serializeInt(obj.getData().length, output);
            for (String str : obj.getData()) {
                Serialize.serializeString(str, output);
            }

        }

        @Override
        public IPositionAwareData<String[]> deserialize(InputStream input) throws IOException {
            IHandle handle = HandleSerializer.INSTANCE.deserialize(input);
            int len = Serialize.deserializeInt(input);
            String[] ary = new String[len];
            for (int i = 0; i < ary.length; i++) {
                ary[i] = Serialize.deserializeString(input);
            }
            return new IndexedStoreAwareData(ary, handle);
        }
    }
}

/*
 * Stores each written record's tokens once in an indexed store and keeps an object index from
 * every token to a HandlePair, the record's handle plus the long position the indexed store
 * returned. Lookups walk a cursor opened at the token and hand back lazily loaded record infos
 * that hold only the pair; getRecord turns a pair back into the handle and tokens by reading the
 * indexed store. start must run before any other call, since it creates the indexed store and
 * opens the object index.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores.obsolete;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.data.store.indexed.IIndexedStore;
import com.garnolor.dqc.io.data.store.indexed.IndexedStore;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.ITokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.IndexedStoreAwareData;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.obsolete.LazyLoadedTokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.ObjectIndex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class LazyTokensIndexedByTokenStore extends TokenizedRecordStoreBase {

    /**
     * Default for the first IndexedStore argument, read in start from the runtime property
     * canopyClustering.inMemoryCountIndexedTokens when it is set.
     */
    private static final int CNT_IN_MEMORY_INDEXED_TOKENS = 10000;
    private final ObjectIndex<String, HandlePair> tokenToHandlePair;
    /**
     * Created in start rather than the constructor, so it is null until start runs.
     */
    private IIndexedStore<IPositionAwareData<String[]>> indexedTokens;

    public LazyTokensIndexedByTokenStore(IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx) {
        super(records, ctx);
        // Keys are serialized as strings and values with HandlePair.SERIALIZER, over the
        // provider's temporary storage.
        tokenToHandlePair = new ObjectIndex<String, HandlePair>(storageProvider.getTempStorage(), 4096, 4096, Serialize.STRING, HandlePair.SERIALIZER);
    }

    @Override
    public void start() throws IOException {
        indexedTokens = new IndexedStore<IPositionAwareData<String[]>>(RuntimeProperties.getIntProperty("canopyClustering.inMemoryCountIndexedTokens", CNT_IN_MEMORY_INDEXED_TOKENS), new MyDataSerializer(), DefaultPerformanceSettings.INSTANCE, ctx.getFileSystem().getTemporaryFileProvider());
        tokenToHandlePair.open();
    }

    @Override
    public void reset() throws IOException {
        // Both stores are emptied together so no token can point at a local handle that is gone.
        tokenToHandlePair.clear();
        indexedTokens.reset();
    }

    @Override
    public void rewind() throws IOException {
        indexedTokens.rewind();
    }

    @Override
    public void finish() {
        //not necessary
    }

    @Override
    public void close() throws IOException {
        tokenToHandlePair.close();
        indexedTokens.close();
    }

    public IPositionAwareData<ITokenizedRecordInfo> getRecord(LazyTokensIndexedByTokenStore.HandlePair handlePair) throws IOException {
        // Looks up by local handle, not the record's handle; the handle returned is the one
        // serialized with the tokens at write time.
        IPositionAwareData<String[]> posInfo = indexedTokens.get(handlePair.getLocalHandle());
        String[] tokens = posInfo.getData();
        IHandle handle = posInfo.getHandle();
        TokenizedRecordInfo info = new TokenizedRecordInfo(handle, tokens);
        return new IndexedStoreAwareData<ITokenizedRecordInfo>(info, handle);
    }

    @Override
    public void writeRecord(IPositionAwareData<TokenizedRecord> rec) throws IOException {
        // Tokens are stored first because the local handle put returns is part of every index
        // entry written below.
        long localHandle = indexedTokens.put(rec.createOther(rec.getData().getTokens()));
        HandlePair handlePair = new HandlePair(rec.getHandle(), localHandle);
        // Uses getTokens, not a unique set, so a token that occurs twice in a record makes two
        // insert calls with the same pair.
        for (String token : rec.getData().getTokens()) {
            tokenToHandlePair.insert(token, handlePair);
        }
    }

    @Override
    public Iterable<IPositionAwareData<ITokenizedRecordInfo>> getTokenizedRecords(String token) throws IOException {
        // The cursor is opened once, when the lookup is made, and every iterator from the returned
        // iterable shares it.
        final ObjectIndex<String, LazyTokensIndexedByTokenStore.HandlePair>.ObjectIndexCursor cur = tokenToHandlePair.openCursor(token);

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
                        try {
                            // Reads the value before advancing, since next moves the shared cursor
                            // to the following entry.
                            LazyTokensIndexedByTokenStore.HandlePair handlePair = cur.getValue();
                            cur.next();
                            // No tokens are read here; the info gets the pair and this store,
                            // whose getRecord can fetch them from indexedTokens by local handle.
                            LazyLoadedTokenizedRecordInfo info = new LazyLoadedTokenizedRecordInfo(handlePair, LazyTokensIndexedByTokenStore.this);
                            return new IndexedStoreAwareData<ITokenizedRecordInfo>(info, handlePair.getHandle());
                        } catch (IOException e) {
                            // IOException cannot leave Iterator.next, so it is wrapped in an
                            // unchecked exception.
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
     * Class represents pair of handle of the tokenized record and its local handle in the store with tokenized records.
     */
    public static class HandlePair {

        /**
         * Used by the token index to write pairs as values.
         */
        public static final ISerializer<HandlePair> SERIALIZER = new Serializer();

        private IHandle handle;
        private long localHandle;

        public HandlePair(IHandle handle, long localHandle) {
            this.handle = handle;
            this.localHandle = localHandle;
        }

        public IHandle getHandle() {
            return handle;
        }

        public long getLocalHandle() {
            return localHandle;
        }


        private static class Serializer implements ISerializer<HandlePair> {
            @Override
            public void serialize(HandlePair object, OutputStream output) throws IOException {
                // Layout is the handle followed by the local handle as a long; deserialize must
                // read in the same order.
                HandleSerializer.INSTANCE.serialize(object.getHandle(), output);
                Serialize.serializeLong(object.getLocalHandle(), output);
            }

            @Override
            public HandlePair deserialize(InputStream input) throws IOException {
                IHandle handle = HandleSerializer.INSTANCE.deserialize(input);
                long localHandle = Serialize.deserializeLong(input);
                return new HandlePair(handle, localHandle);
            }
        }
    }

    /**
     * Writes the handle, then the token count as an int, then each token as a string; e.g. [a, b]
     * gives handle, 2, a, b. The layout matches the data format of TokenToTokenizedStringIndex.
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
            return new IndexedStoreAwareData<String[]>(ary, handle);
        }
    }
}

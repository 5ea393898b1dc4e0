/*
 * Keeps an index, in temporary storage, from each token to the handles of the records that contain
 * it, without storing the tokens themselves. writeRecord adds one entry per token;
 * getTokenizedRecords walks the entries for one token with an index cursor, loads each record from
 * the master record store and wraps it in a lazy info object built with the component runtime,
 * while getRecordHandles returns only the handles. start must open the index before any writing or
 * reading, reset clears it and close releases it.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores.obsolete;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.ITokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.obsolete.LazyTokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.ObjectIndex;
import com.garnolor.dqc.tasks.match.internal.runtime.IComponentRuntime;

import java.io.IOException;
import java.util.Iterator;

/**
 * Store which saves tokens directly in the index, while records are stored in an auxiliary RecordStore.
 * Reading of tokens from the iterator is costly because each token needs to be re-computed from the record again.
 */
public class TokensInRecordStore extends TokenizedRecordStoreBase {


    /**
     * String keys and handle values are written with the string serializer and HandleSerializer
     * given in the constructor.
     */
    private final ObjectIndex<String,IHandle> tokenToRecords;
    /**
     * Handed to every LazyTokenizedRecordInfo built while reading; it is not used otherwise here.
     */
    private final IComponentRuntime runtime;

    public TokensInRecordStore(IComponentRuntime runtime, IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx) {
        super(records, ctx);
        this.runtime = runtime;
        this.tokenToRecords = new ObjectIndex<String, IHandle>(storageProvider.getTempStorage(),
                4096, 4096,
                Serialize.STRING,
                HandleSerializer.INSTANCE
        );

    }

    @Override
    public void start() throws IOException {
        this.tokenToRecords.open();
    }



    @Override
    public void writeRecord(IPositionAwareData<TokenizedRecord> rec) throws IOException {
        // Only the handle is inserted under each token, so a record with tokens a and b yields two
        // entries, a to its handle and b to its handle; how a token repeated within one record is
        // kept is left to the index.
        for (String token : rec.getData().getTokens()) {
            this.tokenToRecords.insert(token,rec.getHandle());
        }
    }


    @Override
    public void rewind() throws IOException {

    }

    @Override
    public Iterable<IPositionAwareData<ITokenizedRecordInfo>> getTokenizedRecords(String token) throws IOException {
        // Opened once per call; every iterator from the returned Iterable shares this cursor, so
        // the entries can be walked through only once.
        ObjectIndex<String, IHandle>.ObjectIndexCursor cursor = this.tokenToRecords.openCursor(token);
        return new Iterable<IPositionAwareData<ITokenizedRecordInfo>>() {
            @Override
            public Iterator<IPositionAwareData<ITokenizedRecordInfo>> iterator() {
                return new Iterator<IPositionAwareData<ITokenizedRecordInfo>>() {
                    @Override
                    public boolean hasNext() {
                        return cursor.avail();
                    }

                    @Override
                    public IPositionAwareData<ITokenizedRecordInfo> next() {
                        try {
                            // The value is read before advancing, and the record is then fetched
                            // from the master store by that handle, so each call to next costs one
                            // record read.
                            IHandle handle = cursor.getValue();
                            cursor.next();
                            IRecord rec = records.getRecord(handle);
                            ITokenizedRecordInfo lazyInfo = new LazyTokenizedRecordInfo(handle, rec, runtime);
                            return records.createPositionAwareData(lazyInfo, handle);
                        } catch (IOException e) {
                            // Iterator.next cannot throw checked exceptions, so failures reading
                            // the cursor or the record are wrapped unchecked.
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
     * Returns just the handles under the token without loading any records, sharing one cursor
     * among all iterators as getTokenizedRecords does.
     */
    public Iterable<IHandle> getRecordHandles(String token) throws IOException {
        // TODO implement MapCursor and MapSubIndex so that the handles can be read directly from MapIndex
        ObjectIndex<String, IHandle>.ObjectIndexCursor cursor = this.tokenToRecords.openCursor(token);
        return new Iterable<IHandle>() {
            @Override
            public Iterator<IHandle> iterator() {
                return new MyHandlesIterator(cursor);
            }
        };
    }

    private static class MyHandlesIterator implements Iterator<IHandle> {
        private final ObjectIndex<String, IHandle>.ObjectIndexCursor cursor;

        public MyHandlesIterator(ObjectIndex<String, IHandle>.ObjectIndexCursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public boolean hasNext() {
            return cursor.avail();
        }

        @Override
        public IHandle next() {
            try {
                // Reads the current handle and then moves the cursor on, so hasNext reports
                // whether another entry follows.
                IHandle handle = cursor.getValue();
                cursor.next();
                return handle;
            } catch (IOException e) {
                throw new WrappingRuntimeException(e);
            }
        }

        @Override
        public void remove() {
            throw new IllegalStateException("Removing not defined");
        }
    }

    /**
     * Looks the handle up in the master record store, since this store keeps no records of its
     * own.
     */
    public IRecord getRecord(IHandle handle) throws IOException {
        return records.getRecord(handle);
    }

    @Override
    public void reset() throws IOException {
        tokenToRecords.clear();
    }

    @Override
    public void finish() {

    }


    @Override
    public void close() throws IOException {
        tokenToRecords.close();
    }

}

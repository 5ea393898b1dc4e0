/*
 * Keeps an index, held in temporary storage, from each token to an entry for every tokenized
 * record containing it, pairing the record handle with the record's full token list. Callers open
 * the index with start, fill it through writeRecord, then read all entries for one token through
 * getTokenizedRecords or getRecordHandles, which walk an index cursor positioned at that token.
 * reset empties the index and close releases it, while whole records are fetched from the master
 * record store inherited from the base class.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores.obsolete;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.ITokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;

import java.io.IOException;
import java.util.Iterator;

/**
 * Stores index of tokens to handles of records including the token.
 */
public class TokensInIndexStore extends TokenizedRecordStoreBase {


    /**
     * Token-keyed index whose values carry the handle and tokens of a record; it is created in the
     * constructor but can only be used after start opens it.
     */
    private final TokenToTokenizedStringIndex token2tokensIndex;

    public TokensInIndexStore(IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx) {
        super(records,ctx);
        this.token2tokensIndex = new TokenToTokenizedStringIndex(storageProvider.getTempStorage(), false, 4096, 4096);

    }

    @Override
    public void start() throws IOException {
        this.token2tokensIndex.open();
    }


    @Override
    public void writeRecord(IPositionAwareData<TokenizedRecord> rec) throws IOException {
        // Inserts one entry per token, each holding the whole token array, so a record with three
        // tokens is stored three times and can later be found under any of them.
        for (String token : rec.getData().getTokens()) {
            TokenizedRecordInfo data = new TokenizedRecordInfo(rec.getHandle(), rec.getData().getTokens());
            this.token2tokensIndex.insert(token, data);
        }
    }


    @Override
    public void rewind() throws IOException {
    }

    @Override
    public void reset() throws IOException {
        this.token2tokensIndex.clear();
    }

    @Override
    public void finish() {

    }

    @Override
    public void close() throws IOException {
        this.token2tokensIndex.close();
    }

    @Override
    public Iterable<IPositionAwareData<ITokenizedRecordInfo>> getTokenizedRecords(String token) throws IOException {
        // The cursor is opened once, when this method is called, and every iterator the returned
        // Iterable creates shares it, so the entries can be walked through only once.
        TokenToTokenizedStringIndex.MyCursor cursor = this.token2tokensIndex.openCursor(token);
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
                        // The data is read before the cursor moves on because afterwards the
                        // cursor would point at the next entry.
                        ITokenizedRecordInfo data = cursor.getData();
                        try {
                            cursor.next();
                        } catch (IOException e) {
                            // Iterator.next cannot throw a checked exception, so read failures
                            // surface as an unchecked wrapper.
                            throw new WrappingRuntimeException(e);
                        }
                        // No record is loaded here; only the stored handle and tokens are wrapped
                        // through the master store together with that handle.
                        return records.createPositionAwareData(data, data.getHandle());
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
     * Returns the record ids of the entries under the token, read from the cursor rather than from
     * the stored info; as in getTokenizedRecords, one cursor is shared by every iterator.
     */
    public Iterable<Long> getRecordHandles(String token) throws IOException {
        // TODO implement MapCursor and MapSubIndex so that the handles can be read directly from MapIndex
        TokenToTokenizedStringIndex.MyCursor cursor = this.token2tokensIndex.openCursor(token);
        return new Iterable<Long>() {
            @Override
            public Iterator<Long> iterator() {
                return new MyHandlesIterator(cursor);
            }
        };
    }

    public IRecord getRecord(IHandle handle) throws IOException {
        return records.getRecord(handle);
    }

    private static class MyHandlesIterator implements Iterator<Long> {
        private final IIndex.ICursor<String> cursor;

        public MyHandlesIterator(IIndex.ICursor<String> cursor) {
            this.cursor = cursor;
        }

        @Override
        public boolean hasNext() {
            return cursor.avail();
        }

        @Override
        public Long next() {
            // Takes the current entry's record id before advancing, for the same reason as in
            // getTokenizedRecords.
            long handle = cursor.getRecid();

            try {
                cursor.next();
            } catch (IOException e) {
                throw new WrappingRuntimeException(e);
            }
            return handle;
        }

        @Override
        public void remove() {
            throw new IllegalStateException("Removing not defined");
        }
    }

}

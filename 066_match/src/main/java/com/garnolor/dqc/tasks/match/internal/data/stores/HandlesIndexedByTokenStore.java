/*
 * Builds an on-disk index from token strings to HandleTokenCount entries, so the records that
 * contain a token can be found again by their handles. writeRecord adds one entry per unique token
 * of each tokenized record, and getHandleTokenCounts walks the entries stored under one token
 * through an index cursor. start must open the index before writing, reset clears it for new data,
 * and close releases it.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.HandleTokenCount;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;

import java.io.IOException;
import java.util.Iterator;

/**
 * Holds tokens and their corresponding handles.
 * Handles are the ones of {@link IMasterRecordStore}
 *
 */
public class HandlesIndexedByTokenStore implements ITokenHandleStore {

    private final ObjectIndex<String, HandleTokenCount> tokenToHandles;

    public HandlesIndexedByTokenStore(IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx) {
       // Keys are encoded with the shared string serializer and values with the HandleTokenCount
       // serializer, both in temporary storage from the provider.
       tokenToHandles = new ObjectIndex<>(storageProvider.getTempStorage(), 4096, 4096,
            Serialize.STRING, HandleTokenCount.SERIALIZER);
    }

    @Override
    public void start() throws IOException {
        tokenToHandles.open();
    }

    @Override
    public void reset() throws IOException {
        // Clearing the index drops every token entry, so the store can be filled again without
        // being reopened.
        tokenToHandles.clear();
    }

    @Override
    public void rewind() throws IOException {
        // empty
    }

    @Override
    public void finish() {
        // empty
    }

    @Override
    public void close() throws IOException {
        tokenToHandles.close();
    }

    @Override
    public void writeRecord(IPositionAwareData<TokenizedRecord> rec) throws IOException {
        // Each distinct token gets one entry per record. For example, a record with tokens {a, b,
        // a} writes two entries, one for a and one for b, each carrying the record's total token
        // count of 3 and the count that getTokenCount reports for that token.
        for (String token : rec.getData().getUniqTokens()) {
            HandleTokenCount pair = new HandleTokenCount(rec.getHandle(), rec.getData().getTokenCount(token), rec.getData().getTokens().length);
            tokenToHandles.insert(token, pair);
        }
    }

    @Override
    public Iterable<HandleTokenCount> getHandleTokenCounts(final String token) throws IOException {
        // The cursor is opened once, at this call; every iterator taken from the returned Iterable
        // advances that same cursor.
        final ObjectIndex<String, HandleTokenCount>.ObjectIndexCursor cur = tokenToHandles.openCursor(token);
        return new Iterable<HandleTokenCount>() {
            @Override
            public Iterator<HandleTokenCount> iterator() {
                return new Iterator<HandleTokenCount>() {
                    @Override
                    public boolean hasNext() {
                        return cur.avail();
                    }

                    @Override
                    public HandleTokenCount next() {
                        try {
                            HandleTokenCount pair = cur.getValue();
                            // The value is read before the cursor advances, so next returns the
                            // entry the cursor was on when it was called.
                            cur.next();
                            return pair;
                        } catch (IOException e) {
                            throw new WrappingRuntimeException(e);
                        }
                    }

                    @Override
                    public void remove() {
                        // Entries cannot be removed through this iterator; calling remove throws.
                        throw new IllegalStateException("Removing not defined");
                    }
                };
            }
        };
    }

}

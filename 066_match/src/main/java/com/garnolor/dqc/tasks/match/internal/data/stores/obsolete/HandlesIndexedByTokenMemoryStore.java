/*
 * Keeps an in-memory inverted index from each token to the list of handle/token-count entries of
 * every record written that contains it. writeRecord fills the map, getHandleTokenCounts reads one
 * token's list, and reset and close both empty it; start, rewind and finish do nothing, so nothing
 * survives past close.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores.obsolete;

import com.garnolor.dqc.tasks.match.internal.data.HandleTokenCount;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecord;
import com.garnolor.dqc.tasks.match.internal.data.stores.ITokenHandleStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HandlesIndexedByTokenMemoryStore implements ITokenHandleStore {

    /**
     * Lists are LinkedLists appended in write order, so entries for a token come back in the order
     * records were written.
     */
    private final Map<String, List<HandleTokenCount>> tokenToHandles = new HashMap<>();

    @Override
    public void start() throws IOException {
        //nothing to do
    }

    @Override
    public void reset() throws IOException {
        tokenToHandles.clear();
    }

    @Override
    public void rewind() throws IOException {
    }

    @Override
    public void finish() {
    }

    @Override
    public void close() throws IOException {
        tokenToHandles.clear();
    }

    @Override
    public void writeRecord(IPositionAwareData<TokenizedRecord> rec) throws IOException {
        // Iterates unique tokens so a record adds at most one entry per token; e.g. tokens [a, b,
        // a] give entries for a and b, each carrying the record's count for that token and the
        // total length 3.
        for (String token : rec.getData().getUniqTokens()) {
            HandleTokenCount pair = new HandleTokenCount(rec.getHandle(), rec.getData().getTokenCount(token), rec.getData().getTokens().length);
            List<HandleTokenCount> list = tokenToHandles.get(token);
            if (list == null) {
                list = new LinkedList<>();
                tokenToHandles.put(token, list);
            }
            list.add(pair);
        }
    }

    @Override
    public Iterable<HandleTokenCount> getHandleTokenCounts(String token) throws IOException {
        List<HandleTokenCount> list = tokenToHandles.get(token);
        Iterator<HandleTokenCount> iterator;
        if (list == null) {
            iterator = new EmptyIterator();
        } else {
            iterator = list.iterator();
        }

        // Every call to iterator() returns the same iterator, so the result can be walked once
        // only.
        return new Iterable<HandleTokenCount>() {
            @Override
            public Iterator<HandleTokenCount> iterator() {
                return iterator;
            }
        };
    }

    /**
     * Used for tokens never written; hasNext is always false and next returns null rather than
     * throwing.
     */
    private static class EmptyIterator implements Iterator<HandleTokenCount> {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public HandleTokenCount next() {
            return null;
        }

        @Override
        public void remove() {
            //nothing to do
        }
    }
}

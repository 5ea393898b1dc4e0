/*
 * Wraps a BTIndexEngine so that string tokens map to tokenized record infos, turning each pair
 * into one byte array that holds the serialized key followed by the handle and tokens. Lookups
 * serialize just the key for the engine, and bytes coming back are decoded as a whole entry, key
 * first. MyCursor walks the engine's entries and decodes the current one lazily, caching it until
 * the cursor moves; open, flush, clear, close and the other lifecycle calls are passed straight to
 * the engine.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores.obsolete;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.index.BTIndexEngine;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.TokenizedRecordInfo;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TokenToTokenizedStringIndex {
    private final BTIndexEngine engine;
    private final ISerializer<String> keySerializer = new KeySerializer();
    private final ISerializer<TokenizedRecordInfo> dataSerializer = new DataSerializer();

    /**
     * Storage, read-only flag, block size and cache size are passed unchanged to the engine.
     */
    public TokenToTokenizedStringIndex(IRWStorage storage, boolean readOnly, int block, int cacheSize) {
        engine = new BTIndexEngine(storage, readOnly, block, cacheSize);
    }

    public void clear() throws IOException {
        engine.clear();
    }

    public void close() throws IOException {
        engine.close();
    }

    public boolean containsKey(String key) throws IOException {
        // Checks with the key bytes alone, in the same format serializeKey gives find and
        // openCursor.
        return engine.contains(serializeKey(key));
    }

    public TokenizedRecordInfo find(String key) throws IOException {
        byte[] out = engine.find(serializeKey(key));
        // Null means the engine found no entry for the key.
        if (out == null) {
            return null;
        } else {
            // Decodes the full entry and drops the key, returning only the data part.
            Entry entry = deserialize(out);
            return entry.getData();
        }
    }

    public void flush() throws IOException {
        engine.flush();
    }

    public void free() throws IOException {
        engine.free();
    }

    public boolean insert(String key, TokenizedRecordInfo data) throws IOException {
        // Key and data go into one byte array, which the cursor later hands back through getKey as
        // the whole entry.
        return engine.insert(serialize(key, data));
    }

    public void open() throws IOException {
        engine.open();
    }

    public MyCursor openCursor() throws IOException {
        return openCursor(false);
    }

    public MyCursor openCursor(boolean last) throws IOException {
        return new MyCursor(engine.openCursor(last));
    }

    public MyCursor openCursor(String key) throws IOException {
        // Opens at the serialized key; the cursor then decodes full entries as it moves.
        return new MyCursor(engine.openCursor(serializeKey(key)));
    }

    public int size() {
        return engine.size();
    }

    public boolean isClean() {
        return engine.isClean();
    }

    private byte[] serializeKey(String key) throws IOException {
        // 64 is only the initial buffer size; the stream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
        keySerializer.serialize(key, baos);
        return baos.toByteArray();
    }

    private byte[] serialize(String key, TokenizedRecordInfo data) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
            keySerializer.serialize(key, baos);
            dataSerializer.serialize(data, baos);
            return baos.toByteArray();
        } catch (IOException exc) {
            return new byte[0];
        }
    }

    private Entry deserialize(byte[] bin) {
        try {
            InputStream is = new ByteArrayInputStream(bin);
            String key = keySerializer.deserialize(is);
            TokenizedRecordInfo data = dataSerializer.deserialize(is);
            return new Entry(key, data);
        } catch (IOException exc) {
            return null;
        }
    }

    private static class Entry {
        private final String key;
        private final TokenizedRecordInfo data;

        public Entry(String key, TokenizedRecordInfo data) {
            this.key = key;
            this.data = data;
        }

        public String getKey() {
            return key;
        }

        public TokenizedRecordInfo getData() {
            return data;
        }
    }

    public class MyCursor implements IIndex.ICursor {
        private final BTIndexEngine.Cursor cur;
        /**
         * False after any move, so the next getter decodes the entry at the new position once and
         * caches key and data.
         */
        private boolean loaded = false;
        private String key;
        private TokenizedRecordInfo data;
        private long[] recid = new long[1];

        private MyCursor(BTIndexEngine.Cursor cur) {
            this.cur = cur;
        }

        public boolean avail() {
            return cur.avail();
        }

        public void next() throws IOException {
            cur.next();
            loaded = false;
        }

        public void prev() throws IOException {
            cur.prev();
            loaded = false;
        }

        public String getKey() {
            loadCurrent();
            return key;
        }

        public TokenizedRecordInfo getData() {
            loadCurrent();
            return data;
        }

        public long getRecid() {
            loadCurrent();
            return recid[0];
        }

        public void remove() throws IOException {
            cur.remove();
            loaded = false;
        }

        private void loadCurrent() {
            if (loaded) return;
            // When the cursor has no current entry the earlier key and data are kept and still
            // marked loaded.
            if (cur.avail()) {
                // The engine key holds the whole entry, so both key and data are decoded from it.
                byte[] bin = cur.getKey();
                Entry entry = deserialize(bin);
                key = entry.getKey();
                data = entry.getData();
            }
            loaded = true;
        }
    }

    private static class KeySerializer implements ISerializer<String> {
        @Override
        public void serialize(String object, OutputStream output) throws IOException {
            // Keys are plain serialized strings, the same format found at the start of every
            // stored entry.
            Serialize.serializeString(object, output);
        }

        @Override
        public String deserialize(InputStream input) throws IOException {
            return Serialize.deserializeString(input);
        }
    }

    private static class DataSerializer implements ISerializer<TokenizedRecordInfo> {
        @Override
        public void serialize(TokenizedRecordInfo object, OutputStream output) throws IOException {
            // Writes the handle, an int token count and each token; deserialize reads them back in
            // that order, sizing the array from the count.
            HandleSerializer.INSTANCE.serialize(object.getHandle(), output);
            String[] tokens = object.getTokens();
            Serialize.serializeInt(tokens.length, output);
            for (String t : tokens) {
                Serialize.serializeString(t, output);
            }
        }

        @Override
        public TokenizedRecordInfo deserialize(InputStream input) throws IOException {
            IHandle handle = HandleSerializer.INSTANCE.deserialize(input);
            int count = Serialize.deserializeInt(input);
            String[] tokens = new String[count];
            for (int i = 0; i < tokens.length; i++) {
                tokens[i] = Serialize.deserializeString(input);
            }
            return new TokenizedRecordInfo(handle, tokens);
        }
    }
}

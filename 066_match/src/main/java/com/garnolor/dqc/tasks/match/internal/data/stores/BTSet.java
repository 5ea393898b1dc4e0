/*
 * Keeps a set of objects as keys in a B-tree index engine, turning each object into bytes with the
 * given serializer. Add, remove and contains serialize their argument and pass the bytes to the
 * engine, and the iterator turns keys back into objects with the same serializer. Lifecycle calls
 * such as open, flush, clear and close go straight to the engine, and open is expected before any
 * other use.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.index.BTIndexEngine;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * Represents set storage.
 *
 */
public class BTSet<T> implements Iterable<T> {

    private final BTIndexEngine engine;
    private final ISerializer<T> serializer;

    public BTSet(IRWStorage storage, int block, int cacheSize, ISerializer<T> serializer) {
        this.serializer = serializer;
        // The engine is created here but not opened; open must be called first.
        this.engine = new BTIndexEngine(storage, false, block, cacheSize);
    }

    public void open() throws IOException {
        engine.open();
    }

    public void flush() throws IOException {
        engine.flush();
    }

    public void free() throws IOException {
        engine.free();
    }

    public void clear() throws IOException {
        engine.clear();
    }

    public void close() throws IOException {
        engine.close();
    }


    public boolean add(T obj) throws IOException {
        // Set membership is decided on the serialized bytes, so two objects count as equal only if
        // the serializer writes identical bytes for them.
        return engine.insert(serialize(obj));
    }

    public boolean remove(T obj) throws IOException {
        return engine.remove(serialize(obj));
    }

    public boolean contains(T obj) throws IOException {
        return engine.contains(serialize(obj));
    }

    @Override
    public Iterator<T> iterator() {
        try {
            // The cursor is opened when iterator() is called, so each call starts its own pass
            // over the keys.
            final BTIndexEngine.Cursor cur = engine.openCursor();
            return new Iterator<T>() {

                @Override
                public boolean hasNext() {
                    return cur.avail();
                }

                @Override
                public T next() {
                    try {
                        byte[] key = cur.getKey();
                        // The key is read before the cursor moves on, so next returns the element
                        // the cursor was on when it was called.
                        cur.next();
                        return deserialize(key);
                    } catch(IOException ex) {
                        // IOException cannot pass through Iterator.next, so it is wrapped in an
                        // unchecked exception.
                        throw new WrappingRuntimeException(ex);
                    }
                }

                @Override
                public void remove() {
                    // empty
                }
            };
        } catch(IOException e) {
            // Failing to open the cursor surfaces as an unchecked exception, because iterator()
            // cannot declare IOException.
            throw new IllegalStateException(e);
        }
    }

    private byte[] serialize(T obj) throws IOException {
        // Each call writes into a fresh buffer, so the returned key bytes belong only to this
        // call.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
        serializer.serialize(obj, baos);
        return baos.toByteArray();
    }

    private T deserialize(byte[] bytes) throws IOException {
        return serializer.deserialize(new ByteArrayInputStream(bytes));
    }
}

/*
 * Keeps the first inMemory objects in a MemoryIndexedStore and sends the rest to a
 * FileIndexedStore, which is created on the first overflowing put. The limit comes from the
 * runtime property indexedStore.inMemory when it is set, and otherwise from the constructor
 * argument. get picks the store by comparing the index with that limit. Objects held in the file
 * can only be read after rewind has mapped it.
 */
package com.garnolor.dqc.io.data.store.indexed;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;

import java.io.IOException;

public class IndexedStore<E> implements IIndexedStore<E> {

    private static final String IN_MEMORY_PROP = "indexedStore.inMemory";

    private final ITemporaryFileProvider tfp;
    private final ISerializer<E> serializer;
    private IIndexedStore<E> memStore;
    private FileIndexedStore<E> fileStore;
    private long count;
    private final int inMemory;

    public IndexedStore(int inMemory, ISerializer<E> serializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        this.inMemory = ps.getRuntimeProperties().getIntProperty(IN_MEMORY_PROP, inMemory);
        this.tfp = tfp;
        this.serializer = serializer;

        memStore = new MemoryIndexedStore<>();
        fileStore = null;
        count = 0;
    }

    @Override
    public void close() throws IOException {
        memStore.close();
        if (fileStore != null) {
            fileStore.close();
        }
    }

    @Override
    public E get(long idx) throws IOException {
        if (idx < inMemory) {
            return memStore.get(idx);
        }
        // Nothing has been sent to file yet, so an index outside the memory range has no object.
        if (fileStore == null) {
            return null;
        }

        return fileStore.get(idx);
    }

    @Override
    public long put(E obj) throws IOException {
        // Memory indexes run 0, 1, 2 and so on; the file store returns its packed
        // offset-and-length indexes instead.
        if (count < inMemory) {
            count++;
            return memStore.put(obj);
        }
        if (fileStore == null) {
            fileStore = new FileIndexedStore<>(serializer, tfp);
        }
        count++;
        return fileStore.put(obj);
    }

    @Override
    public void rewind() throws IOException {
        memStore.rewind();
        if (fileStore != null) {
            fileStore.rewind();
        }
    }

    @Override
    public void reset() throws IOException {
        memStore.reset();
        if (fileStore != null) {
            fileStore.reset();
        }
        // The file store, if one was created, is kept and reused for the next write pass.
        count = 0;
    }

    @Override
    public long size() {
        return count;
    }
}

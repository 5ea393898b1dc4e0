package com.garnolor.dqc.tasks.io.xml.writer.hashmap;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.storage.FileBufferProvider;
import com.garnolor.dqc.tasks.common.data.table.DataStrategyFlexDir;
import com.garnolor.dqc.tasks.common.data.table.GenericTableBuildWorker;
import com.garnolor.dqc.tasks.common.data.table.GenericTableLookup;
import com.garnolor.dqc.tasks.common.data.table.IDataStrategy;
import com.garnolor.dqc.tasks.common.data.table.ILookupStrategy;
import com.garnolor.dqc.tasks.common.data.table.ISeekInfo;
import com.garnolor.dqc.tasks.common.data.table.MPHashLookupStrategy;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The MultiHashMap used when the data is too large to keep in memory.
 *
 * This class should not be instantiated directly. Use HybridMultiHashMap instead.
 *
 * @param <K> Key type
 * @param <V> Value type
 */
public class ExternalMultiHashMap<K, V> implements IDisposableHandler {

    /**
     * Signature passed to the table builder when the file is written.
     */
    private static final String FILE_SIGNATURE = "HASH";

    private ITemporaryFileProvider tempFileProvider;

    private ITemporaryFile tempFile;

    private GenericTableBuildWorker<K, V> buildWorker;

    private GenericTableLookup<K, V> lookup;

    private boolean reading;

    private final ISerializer<K> keySerializer;

    private final ISerializer<V> valueSerializer;

    /**
     * Create a new instance of ExternalMultiHashMap.
     *
     * @param keySerializer key serializer
     * @param valueSerializer value serializer
     * @throws IOException on I/O error
     */
    public ExternalMultiHashMap(ISerializer<K> keySerializer, ISerializer<V> valueSerializer) throws IOException {
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;

        this.tempFileProvider = DefaultTemporaryFileProvider.getInstance();
        this.tempFile = this.tempFileProvider.createTemporaryFile();
    }

    /**
     * The casts are unchecked because the shared strategy and comparator singletons are not
     * generic; keys must therefore be Comparable.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void createBuilder() throws IOException {
        if (buildWorker != null) {
            throw new IllegalStateException("builder already exists");
        }

        ILookupStrategy<K>[] lookupStrategies = (ILookupStrategy<K>[]) new ILookupStrategy [] { MPHashLookupStrategy.INSTANCE };
        IDataStrategy<K, V> stg = (IDataStrategy<K, V>) DataStrategyFlexDir.INSTANCE;
        Comparator<K> comp = (Comparator<K>) ComparableComparator.INSTANCE;

        buildWorker = new GenericTableBuildWorker<K, V>(comp, stg, lookupStrategies, keySerializer, valueSerializer, false, DefaultPerformanceSettings.INSTANCE, tempFileProvider);
    }

    /**
     * Add a new tuple to the MultiHashMap.
     *
     * @param key key
     * @param value value
     * @throws IOException on I/O error
     */
    public void addTuple(K key, V value) throws IOException {
        // Once a lookup has been built the map is read-only; adding is allowed again only after
        // reset().
        if (reading) {
            throw new IllegalStateException("reset() must be called before writing can be re-initiated");
        }
        if (buildWorker == null) {
            createBuilder();
        }
        buildWorker.addEntry(key, value);
    }

    /**
     * Close this MultiHasMap and release any resources allocated for it.
     */
    @Override
    public void dispose() {
        reset();
        tempFile.release();
    }

    /**
     * Returns a {@link Iterable} with all values for a given key.
     * The order of values for a single key is not guaranteed to be the same as the insertion order.
     *
     * @param key key to search for
     * @return set of values for the key
     * @throws IOException on I/O error
     */
    public Iterable<V> getAll(K key) throws IOException {
        ensureLookup();

        ISeekInfo<K, V> seek = lookup.seek(key);

        long count = seek.getRecordsCount();
        // A key with no records returns an empty list without asking the seek for an iterator.
        if (count == 0L) {
            // don't iterate anything
            return Collections.emptyList();
        }

        // Each call to iterator() on the result asks the seek for a new record iterator.
        return new ValueIterable(seek);
    }

    /**
     * Returns the first value for a given key, or null if no elements with this key are found.
     *
     * @param key key to search for
     * @return the first value for the key, or null if none of this key are found
     * @throws IOException on I/O error
     */
    public V getFirst(K key) throws IOException {
        ensureLookup();

        ISeekInfo<K, V> seek = lookup.seek(key);
        if (seek.getRecordsCount() == 0) {
            return null;
        }

        Iterator<V> it = seek.getRecordIterator();
        if (!it.hasNext()) {
            return null;
        }

        return it.next();
    }

    /**
     * Builds the lookup on the first read; an empty map still gets a builder so the file and
     * lookup can be created.
     */
    private void ensureLookup() throws IOException {
        if (this.lookup != null) {
            return;
        }

        if (buildWorker == null) {
            createBuilder();
        }

        // Set before the build so that no further tuples are accepted even if building fails.
        reading = true;

        buildWorker.build(tempFile.getFile(), FILE_SIGNATURE);
        // The builder is dropped after build, so a later reset() does not dispose it a second
        // time.
        buildWorker = null;

        lookup = new GenericTableLookup<K, V>(keySerializer, valueSerializer, new FileBufferProvider(tempFile.getFile()), true, null);

        // the lookup must be fully mapped into memory
        if (lookup.getMemoryMappingLevel() != 3) {
            try {
                lookup.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            throw new RuntimeException("Hash lookup could not be mapped into memory!");
        }
    }

    /**
     * Close this MultiHashMap and release any resources allocated for it. In addition to
     * {@link #dispose()}, this method also allowes to add new tuples.
     * {@link #reset()} also does not close the temporary file.
     */
    public void reset() {
        // Errors while closing are printed and ignored so that both the lookup and the builder are
        // always released.
        this.reading = false;

        if (this.lookup != null) {
            try {
                this.lookup.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.lookup = null;
        }

        if (this.buildWorker != null) {
            try {
                this.buildWorker.dispose();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.buildWorker = null;
        }
    }

    /**
     * Wraps the IOException from getRecordIterator, since Iterable.iterator() cannot throw checked
     * exceptions.
     */
    private class ValueIterable implements Iterable<V> {

        private final ISeekInfo<K, V> seek;

        public ValueIterable(ISeekInfo<K, V> seek) {
            this.seek = seek;
        }

        @Override
        public Iterator<V> iterator() {
            try {
                return seek.getRecordIterator();
            } catch (IOException e) {
                throw new WrappingRuntimeException("Failed to retrieve seek iterator: " + ExceptionUtil.getExceptionMessage(e), e);
            }
        }

    }
}

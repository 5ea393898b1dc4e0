/*
 * Sequential store that keeps the first inMemory objects in a MemorySortableStore and writes the
 * rest, each paired with its write number, to a FileSortableStore created at the first overflow.
 * Reads return the memory part first and then the file part, so a plain rewind replays the write
 * order. A sort of data that fits within the limit happens in memory. Otherwise the sorted memory
 * part is moved into the file with numbers 0, 1 and so on, and the file is sorted by the
 * comparator with the number as tie-breaker. The limit comes from the sortableStore.inMemory
 * property, defaulting to the constructor argument.
 */
package com.garnolor.dqc.io.data.store.sortable;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressMonitorUtilBase;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class SortableStore<E> implements ISortableObjectStore<E>, IProgresMonitorSupport {
    private static final String IN_MEMORY_PROP = "sortableStore.inMemory";
    private final ITemporaryFileProvider tfp;
    private final IPerformanceSettings ps;
    private final ISerializer<E> serializer;
    private ISortableObjectStore<E> memStore;
    private ISortableObjectStore<OrdItem<E>> fileStore;
    /**
     * count is the total written, or the total held after a file sort; index is the number read in
     * the current pass.
     */
    private long count = 0;
    private long index;
    private final int inMemory;
    private IProgressMonitor monitor;

    public SortableStore(int inMemory, ISerializer<E> serializer, ITemporaryFileProvider tfp) {
        this(inMemory, serializer, DefaultPerformanceSettings.INSTANCE, tfp);
    }

    public SortableStore(int inMemory, ISerializer<E> serializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        this.inMemory = ps.getRuntimeProperties().getIntProperty(IN_MEMORY_PROP, inMemory);
        this.ps = ps;
        this.tfp = tfp;
        this.serializer = serializer;

        memStore = new MemorySortableStore<>();
    }

    @Override
    public void close() throws IOException {
        memStore.close();
        if (fileStore != null) {
            fileStore.close();
            fileStore = null;
        }
    }


    @Override
    public E read() throws IOException {
        if (index >= count) {
            return null;
        }

        // Compares before incrementing: with 3 objects in memory, reads 0 to 2 come from memory
        // and read 3 comes from the file.
        if (index++ < memStore.size()) {
            return memStore.read();
        }

        OrdItem<E> oi = fileStore.read();

        if (oi == null) {
            return null;
        }

        return oi.item;
    }

    @Override
    public void write(E obj) throws IOException {
        if (obj == null) {
            throw new IllegalArgumentException("Unable to write null into store");
        }
        // With inMemory 2, the first two writes go to memory and the third and later writes go to
        // the file.
        if (count < inMemory) {
            memStore.write(obj);
        } else {
            if (fileStore == null) {
                fileStore = new FileSortableStore<>(new OrdItemSerializer<>(serializer), ps, tfp);
                // The file store receives the monitor that is set at this moment, so
                // initProgressMonitoring must be called before the first overflowing write for the
                // monitor to reach it.
                ProgressMonitorUtilBase.initProgressMonitoring(fileStore, monitor, 0);
            }
            // count serves as the write number, so items in the file carry numbers from inMemory
            // upward.
            fileStore.write(new OrdItem<>(count, obj));
        }
        count++;
    }

    @Override
    public void reset() throws IOException {
        memStore.reset();
        // A count above inMemory means at least one write reached the file, so fileStore exists.
        if (count > inMemory) {
            fileStore.reset();
        }
        count = 0;
    }

    @Override
    public void rewind() throws IOException {
        memStore.rewind();
        if (count > inMemory) {
            fileStore.rewind();
        }
        index = 0;
    }

    @Override
    public void rewindSort(Comparator<E> comparator) throws IOException {
        memStore.rewindSort(comparator);

        if (count > inMemory) {
            int ord = 0;
            E obj;
            // memStore.rewindSort has already set its cursor to 0, so this loop reads the sorted
            // memory items from the start.
            while ((obj = memStore.read()) != null) {
                // Numbers 0 to n-1 are all below every file item's number, so among equal items
                // the former memory items come first, in their sorted order.
                fileStore.write(new OrdItem(ord++, obj));
            }
            // Emptying memory makes memStore.size() 0, so every later read goes to the file.
            memStore.reset();

            fileStore.rewindSort(new OrdItemComparator<E>(comparator));

            // The memory items now sit in the file, so the file's record count is the new total.
            count = fileStore.size();
        }
        index = 0;
    }

    @Override
    public long size() {
        return count;
    }

    /**
     * Helper OrderedItem.
     *
     * @param <E> type od item
     */
    private static class OrdItem<E> {

        private final long ord;
        private final E item;

        private OrdItem(long ord, E item) {
            this.ord = ord;
            this.item = item;
        }
    }

    /**
     * Simple comparator which sort item by delegate comparator and keep original order.
     *
     * @param <E>
     */
    private static class OrdItemComparator<E> implements Comparator<OrdItem<E>> {
        private final Comparator<E> delegate;

        private OrdItemComparator(Comparator<E> delegate) {
            this.delegate = delegate;
        }

        @Override
        public int compare(OrdItem<E> o1, OrdItem<E> o2) {
            int c = delegate.compare(o1.item, o2.item);
            // Items that compare equal fall back to their write numbers, smaller first; only equal
            // numbers give 0.
            if (c == 0 && o1.ord != o2.ord) {
                c = o1.ord > o2.ord ? 1 : -1;
            }
            return c;
        }
    }


    /**
     * Simple wrapper serializer for {@link OrdItem}.
     * @param <E>
     */
    private static class OrdItemSerializer<E> implements ISerializer<OrdItem<E>> {

        private final ISerializer<E> delegate;


        private OrdItemSerializer(ISerializer<E> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void serialize(SortableStore.OrdItem<E> object, OutputStream output) throws IOException {
            // The layout is the number as a long followed by the item, and deserialize reads them
            // in the same order.
            Serialize.serializeLong(object.ord, output);
            delegate.serialize(object.item, output);
        }

        @Override
        public SortableStore.OrdItem<E> deserialize(InputStream input) throws IOException {
            long ord = Serialize.deserializeLong(input);
            E item = delegate.deserialize(input);
            return new OrdItem<>(ord, item);
        }
    }

	@Override
	public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
		this.monitor = monitor;
	}
}

/*
 * Counts occurrences of values. Nulls go into one counter. Non-null values go into a small
 * in-memory array of counted items, and an item pushed out of that array is written to a sorting
 * store that is created when first needed. That store's comparator merges equal values by summing
 * their counts. After all writes, rewind either sorts the array alone or flushes it into the
 * store. read then returns the null count first, if any, followed by each distinct value in
 * comparator order with its total count.
 */
package com.garnolor.dqc.io.sorting;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.monitoring.ProgressMonitorUtilBase;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.data.store.IObjectStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class Frequency<E> implements IProgresMonitorSupport, IFrequency<E> {
 
    /**
     * Upper bound on the quick-buffer length, whatever size the caller requests.
     */
    private static final int MAXQUICKBUFLEN = 1000;
    private static final int QUICKBUFLEN = 16;
    /**
     * Memory and work-file limits handed to the Sorter built by MySorterProvider; the Sorter
     * constructor lets runtime properties override both.
     */
    private static final int SORTMEM = 10000;
    private static final int SORTFILES = 16;

    private final Comparator<E>                     valComparator;
    private final Comparator<Item<E>>               comparator;
    private final ISerializer<Item<E>>              serializer;
    private final ISorterProvider<E>                sorterProvider;

    /**
     * Holds the first qbCount distinct values, each with its count, never two items for the same
     * value; a repeated value moves one slot toward the front, so frequent values gather near
     * index 0.
     */
    private final Item<E>[]                         quickBuffer;
    /**
     * One past the slot that is evicted when the buffer is full: for length 16 it is 16*3/4+1 =
     * 13, so index 12 is evicted and slots 0 to 11 stay untouched.
     */
    private final int                               qbTrash;
    private final ProgressCounter                   progress = new ProgressCounter();

    private int                                     qbCount = 0;
    /**
     * Read position in the quick buffer; rewind sets it to -1 so that the first read knows it must
     * prime the lookahead and emit the null count.
     */
    private int                                     qbIndex;
    private long                                    countNulls    = 0;
    private long                                    countNotNulls = 0;
    /**
     * Stays null while every distinct value fits in the quick buffer, so small inputs never touch
     * the sorter.
     */
    private IObjectStore<Item<E>>                   store;
    /**
     * Set by the first rewind; later rewinds only restart reading and do not sort or flush again.
     */
    private boolean                                 sorted;
    /**
     * Lookahead item that read uses to detect the end of a run of equal values.
     */
    private Item<E>                                 lastItem;

    public Frequency(Comparator<E> comparator, ISerializer<E> serializer, ITemporaryFileProvider tfp) {
        this(comparator, serializer, DefaultPerformanceSettings.INSTANCE, tfp);
    }

    public Frequency(Comparator<E> comparator, ISerializer<E> serializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        this(QUICKBUFLEN, comparator, serializer, ps, tfp);
    }

    public Frequency(int qbSize, Comparator<E> comparator, ISerializer<E> serializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        this(qbSize, comparator, serializer, new MySorterProvider<>(ps, tfp));
    }

    public Frequency(Comparator<E> comparator, ISerializer<E> serializer, ISorterProvider<E> sorterProvider) {
        this(QUICKBUFLEN, comparator, serializer, sorterProvider);
    }

    public Frequency(int qbSize, Comparator<E> comparator, ISerializer<E> serializer, ISorterProvider<E> sorterProvider) {
        // The length is min(qbSize, 1000), e.g. 16 for the default constructors.
        quickBuffer = new Item[Math.min(MAXQUICKBUFLEN, qbSize)];
        qbTrash = (quickBuffer.length * 3 / 4) + 1;
        valComparator = comparator;
        // Item-level wrappers let the store order items by value only and persist each item as its
        // value followed by its count.
        this.comparator = new Item.ItemComparator<>(comparator);
        this.serializer = new Item.ItemSerializer<>(serializer);
        this.sorterProvider = sorterProvider;
    }

    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        ProgressMonitorUtilBase.initProgressMonitoring(store, monitor, estimatedTotal);
        // The progress total is the non-null count, because read reports only non-null items to
        // the counter.
        progress.initProgressMonitoring(monitor, countNotNulls);
    }

    @Override
    public void reset() throws IOException {
        countNulls = 0;
        countNotNulls = 0;
        // Only the used slots can hold references, so clearing them is enough to release the
        // values.
        for (int i = 0; i < qbCount; i++) {
            quickBuffer[i] = null;
        }
        qbCount = 0;
        sorted = false;
        // The store is reset rather than discarded so that it can be reused after the reset.
        if (store != null) {
            store.reset();
        }
    }

    @Override
    public void close() throws IOException {
        if (store != null) {
            store.close();
            // Dropping the reference makes the next eviction create a fresh store.
            store = null;
        }
    }

    @Override
    public void write(E value) throws IOException {
        write(value, 1);
    }

    @Override
    public void write(E value, long count) throws IOException {
        // Nulls never enter the buffer or the store; their count is kept only here.
        if (value == null) {
            countNulls += count;
            return;
        }
        countNotNulls += count;
        int i;
        // Linear scan for an equal value, bounded by the buffer length.
        for (i = 0; i < qbCount; i++) {
            if (valComparator.compare(value, quickBuffer[i].value) == 0) {
                break;
            }
        }
        if (i < qbCount) {
            Item<E> x = quickBuffer[i];
            x.inc(count);
            // A hit swaps one slot forward, e.g. a hit at index 3 trades places with index 2, so a
            // value written often drifts toward the start of the scan.
            if (i > 0) {
                quickBuffer[i] = quickBuffer[i - 1];
                quickBuffer[i - 1] = x;
            }
            return;
        }
        Item<E> item = new Item<>(value, count);
        if (qbCount < quickBuffer.length) {
            quickBuffer[qbCount++] = item;
            return;
        }
        // Buffer full: the item at qbTrash-1 is removed and the later slots shift down by one, so
        // the newcomer takes the last slot. For length 16, slots 13 to 15 move to 12 to 14 and the
        // new item lands at 15.
        Item<E> trash = quickBuffer[qbTrash - 1];
        System.arraycopy(quickBuffer, qbTrash, quickBuffer, qbTrash - 1, quickBuffer.length - qbTrash);
        quickBuffer[quickBuffer.length - 1] = item;
        if (store == null) {
            store = sorterProvider.createSorter(comparator, serializer);
        }
        // The same value can be evicted more than once, so the store may hold several items for
        // one value; the store's comparator and read combine them.
        store.write(trash);
    }

    @Override
    public void rewind() throws IOException {
        if (store == null) {
            if (!sorted) {
                // Without a store, the buffered values are already distinct, so sorting them is
                // all that is needed.
                Arrays.sort(quickBuffer, 0, qbCount, comparator);
                sorted = true;
            }
        } else {
            if (!sorted) {
                // Remaining items join the store so there is a single sorted stream; the slots are
                // cleared because nextItem no longer reads the array once a store exists.
                for (int i = 0; i < qbCount; i++) {
                    store.write(quickBuffer[i]);
                    quickBuffer[i] = null;
                }
                store.rewind();
                sorted = true;
            } else {
                store.rewind();
            }
        }
        // -1 makes the next read take its first-call path.
        qbIndex = -1;
    }

    @Override
    public IFrequency.IItem<E> read() throws IOException {
        // First read after rewind: fetch the first value, then return the null count as an item
        // with a null value, but only if nulls were written.
        if (qbIndex < 0) {
            qbIndex = 0;
            lastItem = nextItem();
            if (countNulls > 0) {
                return new Item<>(null, countNulls);
            }
        }
        if (lastItem == null) {
            // End of data: the progress counter is closed and null is returned.
            progress.end();
            return null;
        }
        Item<E> out = lastItem;
        // Adjacent items with equal values are summed into out, so each value comes back once.
        // lastItem is left holding the first item of the next value.
        while ((lastItem = nextItem()) != null && comparator.compare(out, lastItem) == 0) {
            out.inc(lastItem.number);
        }
        progress.inc(out.number);
        return out;
    }

    @Override
    public long size() {
        // Counts written occurrences, including nulls, not distinct values.
        return countNulls + countNotNulls;
    }

    private Item<E> nextItem() throws IOException {
        if (store == null) {
            // When a store exists, the quick buffer was already flushed into it at rewind, so only
            // the store is read.
            return qbIndex < qbCount ? quickBuffer[qbIndex++] : null;
        } else {
            return store.read();
        }
    }

    /**
     * Creates the store for evicted items; it receives the item-level comparator and serializer
     * built in the constructor.
     */
    public static interface ISorterProvider<E> {

        IObjectStore<Item<E>> createSorter(Comparator<Item<E>> comparator, ISerializer<Item<E>> serializer);

    }

    /**
     * A value with a mutable count; read and the selective comparator add counts into an existing
     * item instead of creating a new one.
     */
    public static class Item<E> implements IFrequency.IItem<E> {
        protected final E value;
        protected long number;

        private Item(E value, long number) {
            this.value = value;
            this.number = number;
        }

        protected void inc(long count) {
            this.number += count;
        }

        @Override
        public E getValue() {
            return value;
        }

        @Override
        public long getCount() {
            return number;
        }

        private static class ItemSerializer<E> implements ISerializer<Item<E>> {
            private final ISerializer<E> inner;

            private ItemSerializer(ISerializer<E> inner) {
                this.inner = inner;
            }

            @Override
            public void serialize(Item<E> fi, OutputStream output) throws IOException {
                // The value is written first and the count after it; deserialize reads them back
                // in the same order.
                inner.serialize(fi.value, output);
                Serialize.serializeLong(fi.number, output);
            }

            @Override
            public Item<E> deserialize(InputStream input) throws IOException {
                E value = inner.deserialize(input);
                long number = Serialize.deserializeLong(input);
                return new Item<>(value, number);
            }
        }

        private static class ItemComparator<E> implements ISelectiveComparator<Item<E>> {
            private final Comparator<E> inner;

            private ItemComparator(Comparator<E> inner) {
                this.inner = inner;
            }

            @Override
            public int compare(Item<E> o1, Item<E> o2) {
                return inner.compare(o1.value, o2.value);
            }

            @Override
            public Item<E> select(Item<E> o1, Item<E> o2) {
                // For equal values, o2's count is added into o1 and o1 is returned, which lets
                // Sorter collapse duplicates; for unequal values null means no merge.
                if (inner.compare(o1.value, o2.value) == 0) {
                    o1.number += o2.number;
                    return o1;
                }
                return null;
            }
        }
    }

    private static class MySorterProvider<E> implements ISorterProvider<E> {

        private final IPerformanceSettings ps;
        private final ITemporaryFileProvider tfp;

        private MySorterProvider(IPerformanceSettings ps, ITemporaryFileProvider tfp) {
            this.ps = ps;
            this.tfp = tfp;
        }

        @Override
        public IObjectStore<Item<E>> createSorter(Comparator<Item<E>> comparator, ISerializer<Item<E>> serializer) {
            // The Sorter constructor used here applies the sorter.inMemory and sorter.workFiles
            // property overrides to these defaults.
            return new Sorter<>(SORTMEM, comparator, serializer, SORTFILES, ps, tfp);
        }

    }

}

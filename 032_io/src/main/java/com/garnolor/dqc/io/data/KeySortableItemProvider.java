/*
 * Supplies the sorting package with file-backed readers and writers of KeyRecord items, together
 * with a comparator that orders them by key alone. Writer streams each record through
 * KeyRecord.writeTo into a buffered file stream. Reader returns records from KeyRecord.readFrom
 * until it yields null at end of file. Unlike KeyRecord.ItemComparator, this comparator returns 0
 * for equal keys, so two records with the same key compare equal whatever their positions.
 */
package com.garnolor.dqc.io.data;

import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.sorting.ISortableItemProvider;
import com.garnolor.dqc.io.sorting.ISortableItemReader;
import com.garnolor.dqc.io.sorting.ISortableItemWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * Simple implementation of {@link ISortableItemProvider} which uses own key
 * comparison for sorting.
 */
public class KeySortableItemProvider implements ISortableItemProvider {

    /**
     * Uses ComparableComparator on the keys.
     */
    public static final Comparator COMPARATOR = new ItemComparator();

    public static final KeySortableItemProvider INSTANCE = new KeySortableItemProvider();

    @Override
    public ISortableItemWriter createWriter(File file) throws IOException {
        // Each call opens a new file stream that the caller must close; FileOutputStream creates
        // the file or truncates an existing one.
        return new Writer(file);
    }

    @Override
    public ISortableItemReader createReader(File file) throws IOException {
        return new Reader(file);
    }

    // ---------------------------------------------------------------------------

    private static class Reader implements ISortableItemReader {
        private final InputStream is;

        public Reader(File f) throws FileNotFoundException {
            // Fails with FileNotFoundException if the file cannot be opened.
            this.is = new BufferedInputStream(new FileInputStream(f));
        }

        @Override
        public Object getItem() throws IOException {
            // Null means the file is exhausted.
            return KeyRecord.readFrom(is);
        }

        @Override
        public void close() throws IOException {
            is.close();
        }
    }

    // ---------------------------------------------------------------------------

    private static class Writer implements ISortableItemWriter {
        private final OutputStream os;

        public Writer(File f) throws FileNotFoundException {
            this.os = new BufferedOutputStream(new FileOutputStream(f));
        }

        /**
         * The item must be a KeyRecord, otherwise the cast throws ClassCastException.
         */
        @Override
        public void putItem(Object item) throws IOException {
            ((KeyRecord) item).writeTo(os);
        }

        @Override
        public void close() throws IOException {
            // Pushes any buffered records to the file before the stream is closed.
            os.flush();
            os.close();
        }
    }

    // ---------------------------------------------------------------------------

    public static class ItemComparator implements Comparator {
        private final Comparator keyComparator;

        public ItemComparator() {
            this(ComparableComparator.INSTANCE);
        }

        /**
         * The comparator is applied to the keys only, never to positions or lengths.
         */
        public ItemComparator(Comparator keyComparator) {
            this.keyComparator = keyComparator;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int compare(Object o1, Object o2) {
            KeyRecord r1 = (KeyRecord) o1;
            KeyRecord r2 = (KeyRecord) o2;
            // Equal keys give 0, so the sorter sees such records as ties.
            return keyComparator.compare(r1.key, r2.key);
        }
    }
}

/*
 * Buffers each row's index together with its order-by key vector in a sorting object store, so
 * that processGroup replays the group's indexes in the order given by the OrderByRuntime
 * comparator. getData extracts the key vector from a record, and writeData and readData move a
 * vector through streams with the same vector serializer that IndexedDataSerializer uses. After a
 * group is replayed the store is reset for the next group, and it is closed when the process
 * context disposes its handlers.
 */
package com.garnolor.dqc.tasks.experimental.select;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ResultRuntimeWithSort extends ResultRuntime implements IDisposableHandler {
    private final OrderByRuntime obr;
    private final IObjectStore sorter;
    
    public ResultRuntimeWithSort(OrderBy[] sorts, Selection[] sels, Locale defaultLocale, IProcessContext ctx, IPerformanceSettings ps) {
        super(sels);
        obr = new OrderByRuntime(sorts, defaultLocale, ctx);
        // ComparableComparator delegates to IndexedData.compareTo, so entries are ordered by their
        // key vectors; the serializer defines how each entry is written as bytes.
        sorter = new SortingObjectStore(10000, 8, ComparableComparator.INSTANCE, new IndexedDataSerializer(), ps, ctx.getFileSystem().getTemporaryFileProvider());
        ctx.addDisposableHandler(this);
    }

    public void reset() throws IOException {
        sorter.reset();
    }

    public void dispose() throws Exception {
        sorter.close();
    }

    public Object[] getData(IRecord record) {
        return obr.getVectorValues(record);
    }
    
    public void writeData(Object[] data, OutputStream os) throws IOException {
        obr.getVectorSerializer().serialize(data, os);
    }

    public Object[] readData(InputStream is) throws IOException {
        return obr.getVectorSerializer().deserialize(is);
    }

    public void putData(int index, Object[] data) throws IOException {
        sorter.write(new IndexedData(index, data));
    }
    
    /**
     * Indexes come back in sorted key order, so the selection counter sees position 0 as the
     * lowest key.
     */
    public void processGroup(GroupRuntime receiver) throws IOException {
        setGroupSize(sorter.size());
        sorter.rewind();
        IndexedData id;
        while ((id = (IndexedData)sorter.read()) != null) {
            submitIndex(id.index, receiver);
        }
        sorter.reset();
    }
    
    /**
     * Pairs a row index with its key vector; it is an inner class because comparing and
     * serializing need the enclosing obr.
     */
    private class IndexedData implements Comparable<IndexedData> {
        private final int index;
        private final Object[] data;
        
        private IndexedData(int index, Object[] data) {
            this.index = index;
            this.data = data;
        }

        /**
         * Only the key vectors are compared and the index takes no part, so two rows with equal
         * keys compare as 0.
         */
        public int compareTo(IndexedData other) {
            return obr.getVectorComparator().compare(data, other.data);
        }
    }
    
    private class IndexedDataSerializer implements ISerializer<IndexedData> {
        public void serialize(IndexedData id, OutputStream output) throws IOException {
            Serialize.serializeLong(id.index, output);
            obr.getVectorSerializer().serialize(id.data, output);
        }

        public IndexedData deserialize(InputStream input) throws IOException {
            // The index was written as a long but always came from an int, so narrowing it back
            // loses nothing.
            int index = (int)Serialize.deserializeLong(input);
            Object[] data = obr.getVectorSerializer().deserialize(input);
            return new IndexedData(index, data);
        }
    }
}

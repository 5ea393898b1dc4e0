// Stand-in for the maker's profiling library (com.garnolor.profiling): frequency tables stored in a profile.
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;
import com.garnolor.profiling.results.bean.FrequencyItemBean;
import com.garnolor.profiling.results.model.IValueConvertor;
import com.garnolor.profiling.results.model.ProfileValueConvertUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the items of a large frequency analysis in a part of their own. The part holds the number of items,
 * then for each item its count and its value in string form (converted and serialized as the values of the
 * result beans are).
 */
public class FrequencyStorageProvider {

    /**
     * Returns a writer of frequency items into a part.
     *
     * @param storage the storage of the part
     * @param type the class of the values
     * @param size the expected number of items
     * @return the writer
     */
    public static Writer getWriter(IRWStorage storage, Class<?> type, long size) {
        return new Writer(storage, type, size);
    }

    /**
     * Reads the items of a part written by a {@link Writer}.
     *
     * @param content the content of the part
     * @return the items, in the order they were written (none for a part never written)
     * @throws IOException read failure
     */
    public static FrequencyItemBean[] read(IBuffer content) throws IOException {
        if (content.getSize() == 0) {
            return new FrequencyItemBean[0];
        }
        InputStream is = new BufferInputStream(content);
        long n = Serialize.deserializeLong(is);
        List<FrequencyItemBean> items = new ArrayList<>();
        for (long i = 0; i < n; i++) {
            FrequencyItemBean item = new FrequencyItemBean();
            item.setCount(Serialize.deserializeLong(is));
            item.setFrom(Serialize.deserializePrefixString(is));
            items.add(item);
        }
        return items.toArray(new FrequencyItemBean[items.size()]);
    }

    /**
     * Writer of the items of one part; the part is written when the writer is closed.
     */
    public static class Writer {
        private final IRWStorage storage;
        private final IValueConvertor convertor;
        private final IStringSerializer serializer;
        private final ByteArrayOutputStream items;
        private long count = 0;

        private Writer(IRWStorage storage, Class<?> type, long size) {
            this.storage = storage;
            this.convertor = ProfileValueConvertUtil.getValueConvertorForClass(type);
            this.serializer = StringSerializerFactory.getSerializer(type);
            // a rough 16 bytes per item, at most 1 MiB up front
            this.items = new ByteArrayOutputStream((int) Math.min(Math.max(size, 1) * 16, 1 << 20));
        }

        /**
         * Writes one item.
         *
         * @param frequency the count of the value
         * @param value the value (or null)
         * @throws IOException write failure
         */
        public void write(long frequency, Object value) throws IOException {
            Serialize.serializeLong(frequency, items);
            Serialize.serializePrefixString(serializer.serialize(convertor.toInternal(value)), items);
            count++;
        }

        /**
         * Writes the items into the part.
         *
         * @throws IOException write failure
         */
        public void close() throws IOException {
            OutputStream os = new StorageOutputStream(storage);
            Serialize.serializeLong(count, os);
            items.writeTo(os);
            os.close();
        }
    }
}

package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.storage.IBuffer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * This interface provides direct access to string-like values (strings, byte vectors)
 * for lookup implementation
 *
 * @param <K> type of string (string, byte array)
 * @param <E> element type (byte, string char)
 */
public interface IStringAccessor<K, E> extends Comparator<K>, ISerializer<K> {

    /**
     * Number of elements in the key, such as chars or bytes.
     */
    int length(K key);

    /**
     * Serialized byte size of one element, used to compute offsets when reading elements from
     * storage.
     */
    int elementSize();

    E elementAt(K key, int pos);

    int compareElement(E e1, E e2);

    void writeElement(E e, OutputStream dos) throws IOException;

    /**
     * Reads one element at byte position pos in the buffer.
     */
    E readElement(IBuffer f, long pos) throws IOException;

}

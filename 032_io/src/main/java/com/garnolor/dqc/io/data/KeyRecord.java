/*
 * Pairs a row key with the position and length of its record in a file, and gives these pairs a
 * binary form and an ordering. writeTo and readFrom both go through the shared ItemSerializer,
 * which writes the key string, then position and length as longs. readFrom turns end of stream
 * into null, so a reader can loop until it gets null. ItemComparator orders records by key and
 * separates records with equal keys by position.
 */
package com.garnolor.dqc.io.data;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * Class containing table row key and record position inside file.
 */
public class KeyRecord {

    public final String key;

    public final long position;

    /**
     * Written as a long and narrowed back to int when read.
     */
    public final int length;

    public KeyRecord(String key, long position, int length) {
        this.key = key;
        this.position = position;
        this.length = length;
    }

    // ---------------------------------------------------------------------------

    public void writeTo(OutputStream os) throws IOException {
        ItemSerializer.INSTANCE.serialize(this, os);
    }

    /**
     * Any EOFException raised while reading the record yields null, including one partway through
     * a record.
     */
    public static KeyRecord readFrom(InputStream is) throws IOException {
        try {
            return (KeyRecord) ItemSerializer.INSTANCE.deserialize(is);
        } catch (EOFException exc) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------

    public static class ItemComparator implements Comparator {

        /**
         * Shared instance that compares keys with ComparableComparator.
         */
        public static final Comparator INSTANCE = new ItemComparator();

        private final Comparator keyComparator;

        public ItemComparator() {
            this(ComparableComparator.INSTANCE);
        }

        public ItemComparator(Comparator keyComparator) {
            this.keyComparator = keyComparator;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int compare(Object o1, Object o2) {
            KeyRecord r1 = (KeyRecord) o1;
            KeyRecord r2 = (KeyRecord) o2;
            // Keys are compared with the supplied comparator through raw types.
            int c = keyComparator.compare(r1.key, r2.key);
            if (c == 0) {
                // For equal keys, position decides the order: key "a" at position 10 sorts before
                // key "a" at position 50.
                c = r1.position > r2.position ? 1 : -1;
            }
            return c;
        }
    }

    // ---------------------------------------------------------------------------

    public static class ItemSerializer implements ISerializer {

        public static final ISerializer INSTANCE = new ItemSerializer();

        @Override
        public Object deserialize(InputStream input) throws IOException {
            String key = Serialize.deserializeString(input);
            long pos = Serialize.deserializeLong(input);
            // The length was written as a long, so it is cast back to int here.
            int len = (int) Serialize.deserializeLong(input);
            return new KeyRecord(key, pos, len);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            KeyRecord kr = (KeyRecord) object;
            // Field order must match deserialize: key, then position, then length.
            Serialize.serializeString(kr.key, output);
            Serialize.serializeLong(kr.position, output);
            Serialize.serializeLong(kr.length, output);
        }
    }
}

/*
 * Encodes a tree of StructElement values as a byte stream and decodes it back, with one prefix
 * byte per element. The bytes 0x80, 0x81 and 0x82 mark a Java null, an object and an array. Any
 * other prefix is a StructValueType code, followed by that type's serializer output or, when the
 * type has no serializer, by Java object serialization. Objects write an entry count and then a
 * name plus a recursive element for each entry, and arrays write a count and then their elements.
 * deserializeStruct reads the same layout back and sends every other prefix to readSimple. The
 * static TYPES and SERIALIZERS tables are both indexed by the value type code, so writer and
 * reader pick the same serializer.
 */
package com.garnolor.dqc.commons.struct;

import com.garnolor.dqc.commons.io.NonCloseableInputStream;
import com.garnolor.dqc.commons.io.NonCloseableOutputStream;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.SerializerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Map;

public class StructSerializer implements ISerializer<StructElement> {

    public static final ISerializer<StructElement> INSTANCE = new StructSerializer();

    /**
     * Writes nothing and reads null, so a NULL simple value takes exactly one byte, its type code,
     * and comes back as a StructSimple of type NULL rather than as a Java null.
     */
    private static final ISerializer<Object> NULLSER = new ISerializer<Object>() {
        @Override public void serialize(final Object object, final OutputStream output) {
            // nothing to do...
        }

        @Override public StructElement deserialize(final InputStream input) throws IOException {
            return null;
        }
    };

    /**
     * These three markers must stay outside the range of value type codes, which the table size
     * keeps below 16, so the switch in deserializeStruct can tell them apart from simple values.
     */
    private static final int BNIL = 0x80;
    private static final int BOBJ = 0x81;
    private static final int BARR = 0x82;

    private static final StructValueType[] TYPES;
    private static final ISerializer[] SERIALIZERS;

    static {
        // Every StructValueType code must be below this length, or the loop below fails when the
        // class loads; the codes in use run from 0 to 5.
        TYPES = new StructValueType[16]; // grow if needed...
        SERIALIZERS = new ISerializer[StructSerializer.TYPES.length];

        for (StructValueType t : StructValueType.values()) {
            StructSerializer.TYPES[t.ser] = t;
            if (t == StructValueType.NULL) {
                SERIALIZERS[t.ser] = NULLSER;
            } else if (t == StructValueType.STRING) {
                SERIALIZERS[t.ser] = Serialize.STRING;
            } else {
                // UNKNOWN has no type class and keeps a null entry here, which makes writeSimple
                // and readSimple fall back to Java object serialization.
                Class<?> c = t.getTypeClass();
                if (c != null) {
                    SERIALIZERS[t.ser] = SerializerFactory.getSerializer(c);
                }
            }
        }
    }

    private StructSerializer() {
    }

    public void serialize(final StructElement object, final OutputStream output) throws IOException {
        StructSerializer.serializeStruct(object, output);
    }

    public StructElement deserialize(final InputStream input) throws IOException {
        return StructSerializer.deserializeStruct(input);
    }

    private static void writeSimple(final OutputStream os, final StructSimple elm) throws IOException {
        final StructValueType valueType = elm.getValueType();
        // The type code byte comes first so that readSimple can choose the matching serializer
        // before it reads the value.
        os.write(valueType.ser);
        //noinspection unchecked
        final ISerializer ser = StructSerializer.SERIALIZERS[valueType.ser];
        if (ser != null) {
            ser.serialize(elm.getValue(), os);
        } else {
            // Each value gets its own ObjectOutputStream, so every such value carries its own
            // stream header, and readSimple opens a new ObjectInputStream for each one to match;
            // try-with-resources closes only the wrapper around os.
            try (ObjectOutputStream oos = new ObjectOutputStream(new NonCloseableOutputStream(os))) {
                oos.writeObject(elm.getValue());
            }
        }
    }

    private static StructSimple readSimple(final InputStream is, final int b) throws IOException {
        // Bytes at or above the table length are rejected here; for example 0x83 (131) fails this
        // check, while 0x80 to 0x82 never get here because deserializeStruct handles them first.
        if (b >= StructSerializer.TYPES.length) {
            throw new IOException("invalid serialization prefix byte: " + b);
        }
        final ISerializer ser = StructSerializer.SERIALIZERS[b];
        if (ser != null) {
            return new StructSimple(StructSerializer.TYPES[b], ser.deserialize(is));
        }

        try (ObjectInputStream ois = new ObjectInputStream(new NonCloseableInputStream(is))) {
            return new StructSimple(StructSerializer.TYPES[b], ois.readObject());
        } catch (ClassNotFoundException e) {
            throw new IOException("deserializing error", e);
        }
    }

    public static void serializeStruct(final StructElement object, final OutputStream output) throws IOException {
        // NULL:
        if (object == null) {
            output.write(StructSerializer.BNIL);
            return;
        }

        // NON-NULL:
        switch (object.getType()) {

            case SIMPLE:
                StructSerializer.writeSimple(output, (StructSimple) object);
                break;

            case OBJECT: {
                final StructObject so = (StructObject) object;
                output.write(StructSerializer.BOBJ);
                // The count goes before the entries because the reader loops exactly that many
                // times. An object {"a": null} becomes 0x81, the int 1, the string "a", then 0x80.
                Serialize.serializeInt(so.size(), output);
                for (Map.Entry<String, StructElement> me : so) {
                    Serialize.serializeString(me.getKey(), output);
                    // Recursion depth follows the nesting depth of the tree, and null entry values
                    // are written as BNIL.
                    StructSerializer.serializeStruct(me.getValue(), output);
                }
            }
            break;

            case ARRAY: {
                final StructArray sa = (StructArray) object;
                output.write(StructSerializer.BARR);
                Serialize.serializeInt(sa.size(), output);
                for (StructElement e : sa) {
                    StructSerializer.serializeStruct(e, output);
                }
            }
            break;
        }
    }

    public static StructElement deserializeStruct(final InputStream input) throws IOException {
        // read returns -1 at end of stream, so a stream cut off between elements, even deep inside
        // an object or array, ends with EOFException.
        final int b = input.read();
        if (b < 0) {
            throw new EOFException();
        }

        // NULL & NON-NULL:
        switch (b) {
            case StructSerializer.BNIL: {
                // BNIL comes back as a Java null, unlike type code 0, which yields a StructSimple
                // of type NULL.
                return null;
            }
            case StructSerializer.BOBJ: {
                final int n = Serialize.deserializeInt(input);
                final StructObject out = new StructObject();
                for (int i = 0; i < n; ++i) {
                    String name = Serialize.deserializeString(input);
                    StructElement elm = StructSerializer.deserializeStruct(input);
                    out.put(name, elm);
                }
                return out;
            }
            case StructSerializer.BARR: {
                final int n = Serialize.deserializeInt(input);
                final StructArray out = new StructArray();
                for (int i = 0; i < n; ++i) {
                    final StructElement elm = StructSerializer.deserializeStruct(input);
                    out.add(elm);
                }
                return out;
            }
            default:
                return StructSerializer.readSimple(input, b);
        }
    }
}

/*
 * Maps Java classes to binary serializers keyed by a small type code, and builds copy functions
 * for values of those classes. The static block fills two shared tables, clsMap from class to code
 * and serializers from code to serializer, and every lookup reads them. A class missing from
 * clsMap is accepted only when it is an array; its component type is then looked up recursively
 * and wrapped in ArraySerializer. getSafeSerializer adds a one-byte prefix holding the code and a
 * null flag, so the reader must expect the same code the writer used. getCopier returns the value
 * itself for plain classes, a struct copy for StructElement, and an element-wise copier for
 * arrays.
 */
package com.garnolor.dqc.commons.serialize;

import com.garnolor.dqc.commons.struct.CommonNumber;
import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.commons.struct.StructSerializer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class SerializerFactory {

    /**
     * This bit is OR-ed onto a type code in the prefix byte, so every type code must stay below
     * 0x80 to keep the two apart.
     */
    private static final int SERIAL_NULL = 0x80;    // used only with OR mask

    /**
     * These codes are written as the prefix byte by SafeSerializer and compared on read, so
     * changing a value makes streams written with the old value fail with an IOException.
     */
    private static final int SERIAL_STRING = 0x01;
    private static final int SERIAL_INTEGER = 0x02;
    private static final int SERIAL_LONG = 0x03;
    private static final int SERIAL_BOOLEAN = 0x04;
    private static final int SERIAL_DATE = 0x05;
    private static final int SERIAL_BIGINT = 0x06;
    private static final int SERIAL_BIGDEC = 0x07;
    private static final int SERIAL_BYTES = 0x08;
    private static final int SERIAL_NUMBER = 0x09;
    private static final int SERIAL_STRUCT = 0x0B;
    private static final int SERIAL_BINARY = 0x0A;
    /**
     * Size of the serializers table; every id passed to register must be below this value (20), or
     * the array store throws.
     */
    private static final int SERIAL_LIMIT = 0x14;

    /**
     * String encoding returned by every lookup except getLegacySerializer, which hands out
     * S_LSTRING instead.
     */
    private static final ISerializer<Object> S_STRING = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            return Serialize.deserializePrefixString(input);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            Serialize.serializePrefixString((String)object, output);
        }
    };

    /**
     * Alternative String encoding given out only by getLegacySerializer; it is not placed in
     * either table.
     */
    private static final ISerializer<Object> S_LSTRING = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            return Serialize.deserializeString(input);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            Serialize.serializeString((String)object, output);
        }
    };

    private static final ISerializer<Object> S_INTEGER = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            return Serialize.deserializeInteger(input);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            Serialize.serializeInteger((Integer)object, output);
        }
    };

    private static final ISerializer<Object> S_LONG = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            return Serialize.deserializeBigLong(input);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            Serialize.serializeBigLong((Long)object, output);
        }
    };

    /**
     * Encodes one byte: 1 for true, 0 for false and 0xFF for null, so a null Boolean survives even
     * without the safe prefix.
     */
    private static final ISerializer<Object> S_BOOLEAN = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            int b = input.read();
            // read returns -1 at end of stream; without this check that -1 would fall through and
            // read as TRUE.
            if (b < 0) throw new EOFException();
            // Any byte other than 0 and 0xFF reads as true, e.g. 0x02 yields TRUE.
            return b == 0xFF ? null : (b != 0) ? Boolean.TRUE : Boolean.FALSE;
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            int sv;
            if (object == null)
                sv = 0xFF;
            else
                sv = (Boolean)object ? 1 : 0;
            output.write(sv);
        }
    };

    /**
     * Stores the Date as its epoch milliseconds through the big-long encoding; a null Date passes
     * null on to serializeBigLong, and a null Long read back yields null.
     */
    private static final ISerializer<Object> S_DATE = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            Long lv = Serialize.deserializeBigLong(input);
            return lv == null ? null : new Date(lv);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            Serialize.serializeBigLong(object == null ? null : new Long(((Date)object).getTime()), output);
        }
    };

    private static final ISerializer<Object> S_BIGINT = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            return Serialize.deserializeBigInteger(input);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            Serialize.serializeBigInteger((BigInteger)object, output);
        }
    };

    private static final ISerializer<Object> S_BIGDEC = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            return Serialize.deserializeBigDecimal(input);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            Serialize.serializeBigDecimal((BigDecimal)object, output);
        }
    };

    private static final ISerializer<Object> S_BYTES = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            return Serialize.deserializeBin(input);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            Serialize.serializeBin((byte[])object, output);
        }
    };

    private static final ISerializer<Object> S_NUMBER = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            return CommonNumber.read(input);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            ((CommonNumber)object).write(output);
        }
    };

    /**
     * Same byte encoding as S_BYTES; this is the serializer byte[] ends up mapped to.
     */
    private static final ISerializer<Object> S_BINARY = new ISerializer<Object>() {
        @Override
        public Object deserialize(InputStream input) throws IOException {
            return Serialize.deserializeBin(input);
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            Serialize.serializeBin((byte[])object, output);
        }
    };

    private static final Map<Class<?>,Integer> clsMap = new HashMap<>();
    private static final ISerializer<?>[] serializers = new ISerializer[SERIAL_LIMIT];

    /**
     * A later call for the same class replaces its code in clsMap, while a serializers slot is
     * indexed by id and replaced only by a call with the same id.
     */
    private static void register(int id, Class<?> type, ISerializer<?> ser) {
        clsMap.put(type, id);
        serializers[id] = ser;
    }

    static {
        register(SERIAL_STRING, String.class, S_STRING);
        register(SERIAL_INTEGER, Integer.class, S_INTEGER);
        register(SERIAL_LONG, Long.class, S_LONG);
        register(SERIAL_BOOLEAN, Boolean.class, S_BOOLEAN);
        register(SERIAL_DATE, Date.class, S_DATE);
        register(SERIAL_BIGINT, BigInteger.class, S_BIGINT);
        register(SERIAL_BIGDEC, BigDecimal.class, S_BIGDEC);
        register(SERIAL_BYTES, byte[].class, S_BYTES);
        register(SERIAL_NUMBER, CommonNumber.class, S_NUMBER);
        register(SERIAL_STRUCT, StructElement.class, StructSerializer.INSTANCE);
        // This runs last, so byte[] maps to SERIAL_BINARY (0x0A) rather than SERIAL_BYTES (0x08).
        register(SERIAL_BINARY, byte[].class, S_BINARY);
    }

    /**
     * Returns the registered serializer for type and, when idA is given, stores its code in
     * idA[0]. For an unregistered array class the code comes from the innermost registered
     * component, e.g. String[][] reports the String code, and the result is an ArraySerializer per
     * nesting level. A non-array class without a mapping throws IllegalStateException.
     */
    private static ISerializer getSerializer(Class<?> type, int[] idA) {
        Integer id = clsMap.get(type);
        if (id == null) {
            if (type.isArray()) {
                type = type.getComponentType();
                return new ArraySerializer<>(type, getSerializer(type, idA));
            }
            throw new IllegalStateException("serializer for "+type+" not defined ???");
        }
        int idx = id;
        if (idA != null) idA[0] = idx;
        return serializers[idx];
    }

    /**
     * Same as getSerializer except that String gets S_LSTRING rather than S_STRING.
     */
    public static <T> ISerializer<T> getLegacySerializer(Class<? extends T> type) {
        if (type == String.class)
            return (ISerializer<T>) S_LSTRING;
        return getSerializer(type, null);
    }

    public static <T> ISerializer<T> getSerializer(Class<? extends T> type) {
        return getSerializer(type, null);
    }

    /**
     * idA is a one-element holder so the recursive lookup can report the code it resolved; that
     * code becomes the prefix byte.
     */
    public static <T> ISerializer<T> getSafeSerializer(Class<? extends T> type) {
        int[] idA = new int[1];
        ISerializer<T> ser = getSerializer(type, idA);
        return new SafeSerializer<>(idA[0], ser);
    }

    /**
     * Writes a prefix byte before each value and checks it on read; a null value takes only that
     * byte and the inner serializer never sees it. Example with Integer (code 0x02): null is
     * written as 0x82, and 5 as 0x02 followed by the inner encoding of 5.
     */
    private static class SafeSerializer<T> implements ISerializer<T> {
        private final int type;
        private final ISerializer<T> inner;

        private SafeSerializer(int type, ISerializer<T> inner) {
            this.type = type;
            this.inner = inner;
        }

        @Override
        public void serialize(T object, OutputStream output) throws IOException {
            if (!writeTypePrefix(object, type, output)) {
                inner.serialize(object, output);
            }
        }

        @Override
        public T deserialize(InputStream input) throws IOException {
            // A set null flag means no payload follows, so the inner serializer must not be called
            // here.
            if (checkTypePrefix(type, input))
                return null;
            return inner.deserialize(input);
        }
    }

    /**
     * Reads one prefix byte, strips the null flag, throws IOException if the rest differs from the
     * expected code, and returns whether the flag was set. Example: expecting 0x02, reading 0x83
     * gives t = 3 and an IOException, while reading 0x82 returns true.
     */
    private static boolean checkTypePrefix(int type, InputStream is) throws IOException {
        int b = is.read();
        if (b < 0) throw new EOFException("Unexpected end of stream");
        int t = b & ~SERIAL_NULL;
        if (t != type)
            throw new IOException("Invalid type code="+t+", expected="+type);
        return (b & SERIAL_NULL) != 0;
    }

    /**
     * Writes the prefix for val and returns true when val is null, telling the caller to write
     * nothing more.
     */
    private static boolean writeTypePrefix(Object val, int type, OutputStream os) throws IOException {
        if (val == null) {
            os.write(SERIAL_NULL | type);
            return true;
        }
        os.write(type);
        return false;
    }

    private static final Function<Object,Object> ID = Function.identity();
    /**
     * Copies struct elements through StructElement.copy so the result does not share the element
     * object; null stays null.
     */
    private static final Function<Object,Object> STRUCT = x -> x == null ? null : ((StructElement)x).copy();

    /**
     * Chooses by class rather than by value, so any StructElement subclass gets STRUCT and nested
     * arrays get one array copier per level, each applying the copier of its component.
     */
    public static Function<Object,Object> getCopier(Class<?> type) {
        if (type.isArray()) {
            Class<?> compType = type.getComponentType();
            return getArrayCopier(compType, getCopier(compType));
        }
        if (StructElement.class.isAssignableFrom(type)) return STRUCT;
        return ID;    // immutable
    }

    /**
     * The returned function builds a new array whose runtime component class is compType, so the
     * result casts to the input's array type, and fills it by applying cc to each element in
     * order; null input returns null.
     */
    public static Function<Object,Object> getArrayCopier(Class<?> compType, Function<Object,Object> cc) {
        return arr -> {
            if (arr == null) return null;
            Object[] src = (Object[])arr;
            int len = Array.getLength(arr);
            Object[] out = (Object[])Array.newInstance(compType, len);
            for (int i = 0; i < len; i++)
                out[i] = cc.apply(src[i]);
            return out;
        };
    }
}

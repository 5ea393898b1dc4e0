/*
 * Serializes values to a DataOutput as a one-byte type tag followed by the payload, reads them
 * back, and compares values either as objects or directly in serialized form. Negative tags are
 * reserved for null, byte arrays, object arrays and collation keys. Other tags are indices into
 * the codec list filled by the static block. Byte payloads carry a VInt length prefix, with -1
 * meaning null and other negative values meaning gzip content. rawCompare walks two streams in
 * step, so every codec's read and rawCompare must consume exactly what its write produced.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.hadoop.io.IOUtils;
import org.apache.hadoop.io.WritableUtils;

@SuppressWarnings({"ReuseOfLocalVariable"})
public class ValueSerializer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    // Keyed by exact runtime class; writeValue looks up val.getClass(), so a subclass of a
    // registered type is not matched.
    private static final Map<Class<?>, DataTypeInfo<Object>> CLS2RW = new HashMap<Class<?>, DataTypeInfo<Object>>(100);
    // Codecs by tag: a codec's position here is the tag byte written before its values, so the
    // registration order is part of the stored format.
    private static final List<DataTypeInfo<Object>> RWS = new ArrayList<DataTypeInfo<Object>>(100);
    private static final byte RWNUL = -1;
    private static final byte RWARR = -2;
    private static final byte RWBIN = -3;
    private static final byte RWCOL = -4;

    static {
        // Registration order gives the tags String 0, Integer 1, Long 2, BigInteger 3, BigDecimal
        // 4, Date 5 and Boolean 6.
        register(String.class, new ReadWrite<String>() {
            protected void write(String val, DataOutput out, boolean compress) throws IOException {
                writeString(val, out, compress);
            }
            public String read(DataInput inp) throws IOException {
                return readString(inp);
            }
            // Compares the encoded UTF-8 bytes without building Strings, unless a side is
            // compressed.
            protected int rawCompare(DataInput s1, DataInput s2) throws IOException {
                return rawCompareBytes(s1, s2);
            }
        });
        register(Integer.class, new ReadWrite<Integer>() {
            protected void write(Integer val, DataOutput out, boolean compress) throws IOException {
                WritableUtils.writeVInt(out, val);
            }
            public Integer read(DataInput inp) throws IOException {
                return WritableUtils.readVInt(inp);
            }
            protected int rawCompare(DataInput s1, DataInput s2) throws IOException {
                // Values are compared directly rather than subtracted, so any two ints order
                // correctly.
                int i1 = WritableUtils.readVInt(s1);
                int i2 = WritableUtils.readVInt(s2);
                return (i1 == i2) ? 0 : ((i1 < i2) ? -1 : 1);
            }
        });
        register(Long.class, new ReadWrite<Long>() {
            protected void write(Long val, DataOutput out, boolean compress) throws IOException {
                WritableUtils.writeVLong(out, val);
            }
            public Long read(DataInput inp) throws IOException {
                return WritableUtils.readVLong(inp);
            }
            protected int rawCompare(DataInput s1, DataInput s2) throws IOException {
                return Long.compare(WritableUtils.readVLong(s1), WritableUtils.readVLong(s2));
            }
        });
        // With no rawCompare override, raw comparison falls back to decoding both values and using
        // compareTo, because two's-complement byte arrays do not sort numerically as bytes.
        register(BigInteger.class, new ReadWrite<BigInteger>() {
            protected void write(BigInteger val, DataOutput out, boolean compress) throws IOException {
                writeBytes(val.toByteArray(), out, compress);
            }
            public BigInteger read(DataInput inp) throws IOException {
                return new BigInteger(readBytes(inp));
            }
        });
        register(BigDecimal.class, new ReadWrite<BigDecimal>() {
            protected void write(BigDecimal val, DataOutput out, boolean compress) throws IOException {
                // The scale goes before the unscaled bytes, and read takes them back in that
                // order.
                WritableUtils.writeVInt(out, val.scale());
                writeBytes(val.unscaledValue().toByteArray(), out, compress);
            }
            public BigDecimal read(DataInput inp) throws IOException {
                int sc = WritableUtils.readVInt(inp);
                return new BigDecimal(new BigInteger(readBytes(inp)), sc);
            }
        });
        register(Date.class, new ReadWrite<Date>() {
            protected void write(Date val, DataOutput out, boolean compress) throws IOException {
                WritableUtils.writeVLong(out, val.getTime());
            }
            public Date read(DataInput inp) throws IOException {
                return new Date(WritableUtils.readVLong(inp));
            }
            protected int rawCompare(DataInput s1, DataInput s2) throws IOException {
                return Long.compare(WritableUtils.readVLong(s1), WritableUtils.readVLong(s2));
            }
        });
        register(Boolean.class, new ReadWrite<Boolean>() {
            protected void write(Boolean val, DataOutput out, boolean compress) throws IOException {
                out.writeBoolean(val);
            }
            public Boolean read(DataInput inp) throws IOException {
                return inp.readBoolean();
            }
            protected int rawCompare(DataInput s1, DataInput s2) throws IOException {
                boolean b1 = s1.readBoolean();
                boolean b2 = s2.readBoolean();
                // false sorts before true.
                return b1 == b2 ? 0 : (b1 == true ? 1 : -1);
            }
        });

    }

    // A class registered twice keeps its first tag and codec. The tag is the list size cast to a
    // byte, so tags stay non-negative only while fewer than 128 types are registered.
    private static <T> void register(Class<? extends T> cls, ReadWrite<T> rw) {
        if (!CLS2RW.containsKey(cls)) {
            DataTypeInfo dti = new DataTypeInfo(((byte) RWS.size()), rw);
            CLS2RW.put(cls, dti);
            RWS.add(dti);
        }
    }

    public static void writeString(String val, DataOutput out, boolean compress) throws IOException {
        writeBytes(val == null ? null : val.getBytes(UTF8), out, compress);
    }

    public static String readString(DataInput inp) throws IOException {
        byte[] b = readBytes(inp);
        return b == null ? null : new String(b, UTF8);
    }

    public static void writeBytes(byte[] val, DataOutput out, boolean compress) throws IOException {
        writeBytes(val, 0, (val == null) ? 0 : val.length, out, compress);
    }

    // The prefix is -1 for null, the byte count for plain data, or minus the gzip size when
    // compress is set and len is at least 256. For example, 1000 bytes that gzip to 300 are
    // written as -300 followed by the 300 gzip bytes; shorter input is never compressed.
    public static void writeBytes(byte[] val, int off, int len, DataOutput out, boolean compress) throws IOException {
        if (val == null) {
            WritableUtils.writeVInt(out, -1);
        } else if (compress && len >= 256) {
            writeCompressedBytes(val, off, len, out);
        } else {
            WritableUtils.writeVInt(out, len);
            out.write(val, off, len);
        }
    }

    // Only -1 yields null; a non-null value always comes back as a fresh array, inflated if it was
    // compressed.
    public static byte[] readBytes(DataInput inp) throws IOException {
        int l = WritableUtils.readVInt(inp);
        if (l == -1) {
            return null;
        }
        return readBytes(inp, l);
    }

    private static void skipString(DataInput inp) throws IOException {
        skipBytes(inp);
    }

    // Skips plain or compressed content by its absolute length without inflating it.
    private static void skipBytes(DataInput inp) throws IOException {
        int l = WritableUtils.readVInt(inp);
        if(l == -1) {
            return;
        }
        inp.skipBytes((l < 0) ? -l : l);
    }

    // A negative length marks gzip-compressed content
    private static byte[] readBytes(DataInput inp, int l) throws IOException {
        if(l < 0) {
            return readCompressedBytes(inp, -l);
        } else {
            byte[] b = new byte[l];
            inp.readFully(b);
            return b;
        }
    }

    private static void writeCompressedBytes(byte[] val, int off, int len, DataOutput out) throws IOException {
        // The 3/4 size is only the starting capacity; the buffer grows if the gzip output is
        // larger.
        ByteArrayOutputStream baos = new ByteArrayOutputStream((len * 3) / 4);
        GZIPOutputStream gzos = new GZIPOutputStream(baos);
        gzos.write(val, off, len);
        gzos.close();
        // len now holds the compressed size, which is what the negative prefix records.
        len = baos.size();
        WritableUtils.writeVInt(out, -len);
        out.write(baos.toByteArray(), 0, len);
    }

    private static byte[] readCompressedBytes(DataInput inp, int len) throws IOException {
        byte[] b = new byte[len];
        inp.readFully(b);
        ByteArrayOutputStream baos = new ByteArrayOutputStream((len * 3) / 2);
        // copyBytes with close set closes both the gzip stream and the buffer after copying in
        // 512-byte steps.
        IOUtils.copyBytes(new GZIPInputStream(new ByteArrayInputStream(b)), baos, 512, true);
        return baos.toByteArray();
    }

    // Each element is written through writeValue with its own tag, so an array may mix types and
    // nest other arrays.
    public static <T> void writeArray(T[] val, DataOutput out, boolean compress) throws IOException {
        if(val == null) {
            WritableUtils.writeVInt(out, -1);
        } else {
            WritableUtils.writeVInt(out, val.length);
            for(T o : val) {
                writeValue(o, out, compress);
            }
        }
    }

    public static <T> T[] readArray(Class<T> cc, DataInput inp) throws IOException {
        int sz = WritableUtils.readVInt(inp);
        // Any negative size reads as null, not only -1.
        if(sz < 0) {
            return null;
        } else {
            // The array's real component type is cc, so storing a decoded element of another type
            // throws ArrayStoreException.
            T[] out = (T[]) Array.newInstance(cc, sz);
            for(int i=0; i<sz; ++i) {
                out[i] = (T) readValue(inp);
            }
            return out;
        }
    }

    public static Object[] readArray(DataInput inp) throws IOException {
        int sz = WritableUtils.readVInt(inp);
        if (sz < 0) {
            return null;
        } else {
            Object[] out = new Object[sz];
            for (int i = 0; i < sz; ++i) {
                out[i] = readValue(inp);
            }
            return out;
        }
    }

    // byte[] is tested before the general array case because it is not an Object[]. Any other
    // array must be an Object[], or the cast fails.
    public static void writeValue(Object val, DataOutput out, boolean compress) throws IOException {
        if(val == null) {
            out.writeByte(RWNUL);
        } else if(val instanceof byte[]) {
            out.writeByte(RWBIN);
            writeBytes((byte[])val, out, compress);
        } else if(val.getClass().isArray()) {
            out.writeByte(RWARR);
            writeArray((Object[])val, out, compress);
        } else if(val instanceof CollationKey) {
            // Key bytes come before the source string; readValue rebuilds the value as a
            // CollationKeyImpl, not as the collator's own key class.
            out.writeByte(RWCOL);
            CollationKey ck = (CollationKey) val;
            writeBytes(ck.toByteArray(), out, compress);
            writeString(ck.getSourceString(), out, compress);
        } else {
            DataTypeInfo<Object> dti = CLS2RW.get(val.getClass());
            if (dti == null) {
                throw new IllegalStateException("unsupported data type " + val.getClass());
            }
            out.writeByte(dti.idx);
            dti.rw.write(val, out, compress);
        }
    }

    public static Object readValue(DataInput inp) throws IOException {
        byte idx = inp.readByte();
        if(idx == RWNUL) {
            return null;
        } else if(idx == RWBIN) {
            return readBytes(inp);
        } else if(idx == RWARR) {
            // Arrays always come back as Object[], whatever element type was written.
            return readArray(Object.class, inp);
        } else if(idx == RWCOL) {
            byte[] key = readBytes(inp);
            String src = readString(inp);
            return new CollationKeyImpl(src, key);
        } else {
            // A tag outside the registered range makes RWS.get throw IndexOutOfBoundsException.
            return RWS.get(idx).rw.read(inp);
        }
    }

    @SuppressWarnings({"unchecked"})
    public static int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        } else if (a == null || b == null) {
            return a == null ? -1 : 1;
        } else if (a instanceof byte[]) {
            if (b instanceof byte[]) {
                return compareByteArray((byte[]) a, (byte[]) b);
            } else {
                throw new IllegalStateException("type mismatch: " + a.getClass().getName() + "/" + b.getClass().getName());
            }
        } else {
            Class acls = a.getClass();
            if (acls.isArray()) {
                return compareArrayImpl((Object[]) a, (Object[]) b);
            } else if (a instanceof Comparable) {
                return ((Comparable<Object>) a).compareTo(b);
            } else {
                throw new IllegalStateException("class is not comparable: " + acls);
            }
        }
    }

    public static int compareArray(Object[] a, Object[] b) {
        if (a == b) {
            return 0;
        } else if (a == null || b == null) {
            return a == null ? -1 : 1;
        } else {
            return compareArrayImpl(a, b);
        }
    }

    // A zero result leaves both streams just past their values, which rawCompareArray relies on to
    // compare the next element. A nonzero result may leave either stream in the middle of a value.
    public static int rawCompare(DataInput s1, DataInput s2) throws IOException {
        byte idx1 = s1.readByte();
        byte idx2 = s2.readByte();
        if (idx1 == RWNUL) {
            return idx2 == RWNUL ? 0 : -1;
        } else if (idx2 == RWNUL) {
            return 1;
        } else if (idx1 != idx2) {
            // Different types order by tag difference; for example, a byte array (-3) sorts before
            // a String (0), and any Long (2) sorts after any Integer (1), whatever the values.
            return idx1 - idx2;
        } else {
            if (idx1 == RWBIN) {
                return rawCompareBytes(s1, s2);
            } else if (idx1 == RWARR) {
                return rawCompareArray(s1, s2);
            } else if (idx1 == RWCOL) {
                // Only the key bytes decide; the source strings are skipped on a tie so that both
                // streams end past the whole value.
                int c = rawCompareBytes(s1, s2);
                if (c == 0) {
                    skipString(s1);
                    skipString(s2);
                }
                return c;
            } else {
                return RWS.get(idx1).rw.rawCompare(s1, s2);
            }
        }
    }

    public static int rawCompareBytes(DataInput s1, DataInput s2) throws IOException {
        int sz1 = WritableUtils.readVInt(s1);
        int sz2 = WritableUtils.readVInt(s2);
        if(sz1 == -1) {
            return sz2 == -1 ? 0 : -1;
        } else if(sz2 == -1) {
            return 1;
        } else {
            // When both sides are plain, bytes are compared straight from the streams, so [1,2]
            // against [1,2,3] passes the shared bytes and returns 2 - 3 = -1. If either side is
            // gzip, both are read in full, inflated, and compared as arrays.
            if(sz1 >= 0 && sz2 >= 0) {
                int sz = Math.min(sz1, sz2);
                for(int i=0; i<sz; ++i) {
                    // Bytes compare unsigned, so 0x80 gives 128 - 127 against 0x7f and sorts after
                    // it.
                    int c = (0xff & s1.readByte()) - (0xff & s2.readByte());
                    if(c != 0) {
                        return c;
                    }
                }
                return sz1 - sz2;
            } else {
                return compareByteArray(readBytes(s1, sz1), readBytes(s2, sz2));
            }
        }
    }

    public static int rawCompareArray(DataInput s1, DataInput s2) throws IOException {
        int sz1 = WritableUtils.readVInt(s1);
        int sz2 = WritableUtils.readVInt(s2);
        if (sz1 == -1) {
            return sz2 == -1 ? 0 : -1;
        } else if (sz2 == -1) {
            return 1;
        } else {
            // Elements compare in order through rawCompare, and when one array is a prefix of the
            // other, the shorter one sorts first.
            int sz = Math.min(sz1, sz2);
            for (int i = 0; i < sz; ++i) {
                int c = rawCompare(s1, s2);
                if (c != 0) {
                    return c;
                }
            }
            return sz1 - sz2;
        }
    }

    // Callers have already ruled out null arrays; elements go through compare, so null elements
    // sort first.
    private static int compareArrayImpl(Object[] a, Object[] b) {
        int l = Math.min(a.length, b.length);
        for(int i=0; i<l; ++i) {
            int c = compare(a[i], b[i]);
            if(c != 0) {
                return c;
            }
        }
        return a.length - b.length;
    }

    private static int compareByteArray(byte[] a, byte[] b) {
        int l = Math.min(a.length, b.length);
        for(int i=0; i<l; ++i) {
            int c = (0xff & a[i]) - (0xff & b[i]);
            if(c != 0) {
                return c;
            }
        }
        return a.length - b.length;
    }

    // Pairs a codec with the tag byte written before its values.
    private static class DataTypeInfo<T> {
        private final byte idx;
        private final ReadWrite<T> rw;

        private DataTypeInfo(byte idx, ReadWrite<T> rw) {
            this.idx = idx;
            this.rw = rw;
        }
    }

    // write and read must produce and consume exactly the same bytes, since values are read back
    // one after another. The default rawCompare decodes each value in full and orders them with
    // compare.
    private static abstract class ReadWrite<T> {

        protected abstract void write(T val, DataOutput out, boolean compress) throws IOException;
        protected abstract T read(DataInput inp) throws IOException;

        protected int rawCompare(DataInput s1, DataInput s2) throws IOException {
            return compare(read(s1), read(s2));
        }
    }

    // Holds stored key bytes so that a deserialized collation key orders by unsigned key bytes,
    // and by source string on a tie.
    private static class CollationKeyImpl extends CollationKey {

        private final byte[] key;

        private CollationKeyImpl(String src, byte[] key) {
            super(src);
            this.key = key;
        }

        /**
         * Returns the held array itself, not a copy.
         */
        public byte[] toByteArray() {
            return key;
        }

        public int compareTo(CollationKey target) {
            int c = ValueSerializer.compareByteArray(key, target.toByteArray());
            if(c == 0) {
                c = getSourceString().compareTo(target.getSourceString());
            }
            return c;
        }

        public String toString() {
            return getSourceString();
        }
    }
}

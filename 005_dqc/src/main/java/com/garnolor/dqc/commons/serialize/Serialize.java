package com.garnolor.dqc.commons.serialize;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Serialize provides static methods for serialization and de-serialization.
 * Serialization methods write to an {@link OutputStream}, deserialization methods read from an {@link InputStream}.
 */
public final class Serialize {

    /**
     * Holds only static helpers and shared strategy instances, so it is never instantiated.
     */
    private Serialize() {
    }

    /**
     * Serialization strategy for Java {@link String}.
     */
    public static final ISerializer<String> STRING = new StringStrategy();
    /**
     * Serialization strategy for Java {@link Long}.
     */
    public static final ISerializer<Long> LONG = new LongStrategy();
    /**
     * Serialization strategy for Java {@link Integer}.
     */
    public static final ISerializer<Integer> INT = new IntStrategy();

    // reserved values (NULL only for arrays)
    private static final byte STR_NULL = 0;
    /**
     * A string written by serializeString always ends with this byte. NULL is written only in
     * place of a whole string, so the reader can tell a null from an empty string.
     */
    private static final byte STR_EOS = 1;
    /**
     * Any char 0..2 is written as this byte followed by the raw char, so the reserved bytes never
     * appear unescaped inside string content.
     */
    private static final byte STR_ESC = 2;

    // size of the blocks in which long byte sequences and arrays are read
    private static final int READ_CHUNK = 65536;

    // serialize Java BigInteger to an OutputStream
    static public void serializeBigInteger(BigInteger val, OutputStream os) throws IOException {
        // A null is written as the 0xFF byte-array marker, and deserializeBigInteger returns it as
        // null.
        if (val == null)
            serializeBin(null, os);
        else
            serializeBin(val.toByteArray(), os);
    }

    // de-serialize to Java BigInteger from an InputStream
    static public BigInteger deserializeBigInteger(InputStream is) throws IOException {
        // The bytes are the two's-complement big-endian form from toByteArray, so the sign
        // survives the round trip.
        byte[] bytes = deserializeBin(is);
        if (bytes == null)
            return null;
        return new BigInteger(bytes);
    }

    // de-serialize either  Java BigInteger or Java long from an InputStream
    static public long deserializeBigIntegerOrLong(InputStream is) throws IOException {
        // Reads either a long header (above 8) or a byte-array length (8 or less), so the two
        // formats share a stream position.
        int b = read(is);
        if (b > 8)
            return deserializeLongValue(is, b);
        if (b == 0)
            return 0L;
        int b2 = is.read();
        if (b2 < 0)
            return b;
        byte[] bytes = new byte[b];
        bytes[0] = (byte) b2;
        for (int i = 1; i < b; i++)  // len 2 bytes or more
            bytes[i] = (byte) read(is);
        return new BigInteger(bytes).longValue();
    }

    // serialize Java BigDecimal to an OutputStream
    static public void serializeBigDecimal(BigDecimal val, OutputStream os) throws IOException {
        if (val == null)
            serializeBigInteger(null, os);
        else {
            // Stripping zeros makes equal values such as 1.50 and 1.5 serialize to the same bytes,
            // and the value comes back with its reduced scale.
            val = val.stripTrailingZeros();
            serializeBigInteger(val.unscaledValue(), os);
            // The scale is written only for non-null values, because the reader stops after a null
            // unscaled part.
            serializeLong(val.scale(), os);
        }
    }

    // de-serialize to Java BigDecimal from an InputStream
    static public BigDecimal deserializeBigDecimal(InputStream is) throws IOException {
        BigInteger unsc = deserializeBigInteger(is);
        if (unsc == null)
            return null;
        // The scale was written from an int, so narrowing the long back to int restores it.
        int scale = (int) deserializeLong(is);
        return new BigDecimal(unsc, scale);
    }

    // serialize Java Long to an OutputStream
    public static void serializeBigLong(Long val, OutputStream os) throws IOException {
        // 255 cannot start a serializeLong header: the sign flag plus the largest length count
        // give at most 0xF0 | 0x0F, and only 0x80 has the "9-byte" meaning. This leaves 255 free
        // as the null marker.
        if (val == null)
            os.write(255);
        else
            serializeLong(val, os);
    }

    // de-serialize to Java Long from an InputStream
    public static Long deserializeBigLong(InputStream is) throws IOException {
        int b = read(is);
        if (b == 255)
            return null;
        return deserializeLongValue(is, b);
    }

    // serialize Java Integer to an OutputStream
    public static void serializeInteger(Integer val, OutputStream os) throws IOException {
        if (val == null)
            os.write(255);
        else
            serializeInt(val, os);
    }

    // serialize Java int to an OutputStream
    public static void serializeInt(int val, OutputStream os) throws IOException {
        // An int uses the same variable-length format as a long, so either reader can decode it.
        serializeLong(val, os);
    }

    // de-serialize to Java Integer from an InputStream
    public static Integer deserializeInteger(InputStream is) throws IOException {
        int b = read(is);
        if (b == 255)
            return null;
        return deserializeIntValue(is, b);
    }

    // de-serialize to Java int from an InputStream
    public static int deserializeInt(InputStream is) throws IOException {
        int b = read(is);
        return deserializeIntValue(is, b);
    }

    private static int deserializeIntValue(InputStream is, int b) throws IOException {
        // The format does not record whether it came from an int or a long, so the range is
        // checked here instead of truncating silently.
        long out = deserializeLongValue(is, b);
        if (out < Integer.MIN_VALUE || out > Integer.MAX_VALUE)
            throw new IOException("Serialized number out of integer range: " + out);
        return (int) out;
    }

    // serialize Java long to an OutputStream
    public static void serializeLong(long val, OutputStream os) throws IOException {
        // Writes 1 to 9 bytes. The count is given by serializedLongLen.
        os.write(serializeLong(val));
    }

    // de-serialize to Java long from an InputStream
    public static long deserializeLong(InputStream is) throws IOException {
        int b = read(is);
        return deserializeLongValue(is, b);
    }

    private static long deserializeLongValue(InputStream is, int b) throws IOException {
        // The header byte holds the sign in bit 7, the number of extra bytes in bits 4-6 and the
        // top 4 magnitude bits in bits 0-3. For example, 0x11 0x2C decodes as 1, then 0x12C = 300.
        long val = b & 0x0F;
        // 0x80 alone would mean "negative zero", so it is reused for the 9-byte form. That form
        // has 8 raw two's-complement bytes and no nibble.
        int l = b == 0x80 ? 8 : (b & 0x70) >> 4;
        while (l-- > 0) {
            val = (val << 8) | read(is);
        }
        // The 9-byte form (b == 0x80) returns the raw bits unnegated, which restores
        // Long.MIN_VALUE and other large values exactly.
        return b <= 0x80 ? val : -val;
    }

    // serialize Java long to a byte array
    private static byte[] serializeLong(long val) {
        int l = serializedLongLen(val);
        byte[] tmp = new byte[l];
        // Negating MIN_VALUE gives MIN_VALUE again, so values needing 9 bytes are stored as raw
        // two's complement after a 0x80 header. This also covers large positive values above the
        // 8-byte limit.
        if (l == 9) { // there is overflow with MIN_VALUE (negate is larger than MAX_VALUE)
            while (l > 1) {
                tmp[--l] = (byte) (val & 0xFF);
                val = (val >> 8);
            }
            tmp[0] = (byte) 0x80;
            return tmp;
        }

        int b = 0;
        // The magnitude is encoded with the sign held in bit 7. Negation is safe here because
        // MIN_VALUE took the branch above.
        if (val < 0) {
            b = 0x80;
            val = -val;
        }
        while (l > 1) {
            tmp[--l] = (byte) (val & 0xFF);
            val = (val >> 8);
            // Each extra byte adds one to the length count in bits 4-6. At most 7 are possible
            // here, so the count never reaches the sign bit.
            b += 0x10;
        }
        // Only the top 4 magnitude bits remain at this point. serializedLongLen ensures they fit
        // in the low nibble.
        tmp[0] = (byte) (b | (val & 0x0F));
        return tmp;
    }

    /**
     * Returns length of serialized value in bytes
     *
     * @param val Long value
     *
     * @return the number of bytes for serialization of the value
     */
    public static int serializedLongLen(long val) {
        // Checked first because -MIN_VALUE overflows and would stay negative in the comparisons
        // below.
        if (val == Long.MIN_VALUE)
            return 9;
        if (val < 0)
            val = -val;
        // Each extra byte adds 8 bits to the 4 bits in the header. For example, 300 (0x12C) needs
        // 12 bits, so it takes 2 bytes.
        if (val <= 0x0FL)
            return 1;
        if (val <= 0xFFFL)
            return 2;
        if (val <= 0xFFFFFL)
            return 3;
        if (val <= 0xFFFFFFFL)
            return 4;
        if (val <= 0xFFFFFFFFFL)
            return 5;
        if (val <= 0xFFFFFFFFFFFL)
            return 6;
        if (val <= 0xFFFFFFFFFFFFFL)
            return 7;
        // The 8-byte limit is capped at 0xEFF.. rather than 0xFFF.. so that the header never
        // becomes 0xFF, which is reserved as the null marker.
        if (val <= 0xEFFFFFFFFFFFFFFL)
            return 8;
        return 9;
    }

    /**
     * Serializes byte array
     *
     * @param val byte array
     * @param os OutputStream
     * @throws IOException if writing to OutputStream fails
     */
    // serialize byte array
    public static void serializeBin(byte[] val, OutputStream os) throws IOException {
        // Passing a null array skips the length lookup. The 0xFF marker is then written and the
        // offset and length are ignored.
        serializeBin(val, 0, val == null ? 0 : val.length, os);
    }

    /**
     * Serializes portion of byte array
     *
     * @param val byte array
     * @param off starting position of data in byte array
     * @param len Length of data to serialize from byte array starting from off.
     * @param os OutputStream
     * @throws IOException if writing to OutputStream fails
     */
    // serialize slice of a byte array
    public static void serializeBin(byte[] val, int off, int len, OutputStream os) throws IOException {
        if (val == null) {
            os.write(0xFF);
            return;
        }
        // 0xFE and 0xFF are taken by the long-length and null markers, so only lengths 0..253 fit
        // in a single byte.
        if (len < 0xFE)
            os.write(len);
        else {
            os.write(0xFE);
            serializeLong(len, os);
        }
        os.write(val, off, len);
    }

    /**
     * Reads portion of stream as byte array.
     * Counterpart to {@link Serialize#serializeBin}.
     *
     * @param is InputStream from which byte array is read
     *
     * @return deserialized byte array
     * @throws IOException if reading from InputStream fails
     */
    // de-serialize byte array from an InputStream
    public static byte[] deserializeBin(InputStream is) throws IOException {
        int l = read(is);
        if (l == 0xFF)
            return null;
        if (l == 0xFE)
            l = readLength(is);
        return readBytes(is, l);
    }

    // read a serialized length and check that it is a valid array size
    private static int readLength(InputStream is) throws IOException {
        long len = deserializeLong(is);
        // A negative or over-int length would make the array allocation fail, so it is rejected
        // with an IOException.
        if (len < 0 || len > Integer.MAX_VALUE)
            throw new IOException("Serialized length out of range: " + len);
        return (int) len;
    }

    // read given number of bytes, growing the buffer only as data arrives
    private static byte[] readBytes(InputStream is, int len) throws IOException {
        // A large declared length is not allocated up front. The buffer grows only with the bytes
        // actually read, so a corrupt length cannot force a huge allocation.
        if (len <= READ_CHUNK) {
            byte[] tmp = new byte[len];
            read(is, tmp);
            return tmp;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(READ_CHUNK);
        byte[] chunk = new byte[READ_CHUNK];
        int remaining = len;
        while (remaining > 0) {
            int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
            // A short stream ends with EOFException instead of returning a partial array.
            if (n <= 0)
                throw new EOFException();
            bos.write(chunk, 0, n);
            remaining -= n;
        }
        return bos.toByteArray();
    }

    /**
     * Serializes string prefixed with it's length. String is encoded with {@link StringUtil} and serialized as byte array.
     *
     * @param s string value
     * @param os OutputStream
     * @throws IOException if writing to OutputStream fails
     */
    // serialize string prefixed with its length
    public static void serializePrefixString(String s, OutputStream os) throws IOException {
        // A null string becomes the 0xFF null marker, because serializeBin receives whatever
        // getUtf8Bytes returns for it.
        serializeBin(StringUtil.getUtf8Bytes(s), os);
    }

    /**
     * Reads portion of stream as string.
     * Counterpart to {@link Serialize#serializePrefixString(String, OutputStream)}.
     *
     * @param is {@link InputStream} from which string is read
     *
     * @return deserialized string
     * @throws IOException if reading from InputStream fails
     */
    // de-serialize string prefixed with its length from an InputStream
    public static String deserializePrefixString(InputStream is) throws IOException {
        return StringUtil.fromUtf8Data(deserializeBin(is));
    }

    /**
     * String serialization method. Null reference to {@link String} is serialized as byte 0x00.
     * Non null value of {@link String} class is serialized by literals. Literals 0x00 to 0x02 are escaped by prefix 0x02 and string is terminated by 0x01.
     *
     * @param s String to be serialized
     * @param os OutputStream
     * @throws IOException if writing to OutputStream fails
     */
    // serialize string terminated by EOS
    public static void serializeString(String s, OutputStream os) throws IOException {
        if (s == null) {
            os.write(STR_NULL);
            return;
        }
        // Each UTF-16 char is encoded on its own, so surrogate pairs become two 3-byte sequences
        // rather than one 4-byte sequence.
        char[] ca = s.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            char c = ca[i];
            // The chars 0, 1 and 2 must be escaped, or the reader would take them as null,
            // end-of-string or escape markers.
            if (c <= STR_ESC) {
                os.write(STR_ESC);
                os.write(c);
            } else if (c < 0x080)
                os.write(c);
            else if (c < 0x0800) {
                // Two-byte form for 0x80..0x7FF. For example, 'é' (0xE9) is written as 0xC3 0xA9.
                os.write(0xC0 | (c >>> 6));
                os.write(0x80 | (c & 0x3F));
            } else {
                os.write(0xE0 | (c >>> 12));
                os.write(0x80 | ((c >>> 6) & 0x3F));
                os.write(0x80 | (c & 0x3F));
            }
        }
        os.write(STR_EOS);
    }

    /**
     * Reads portion of stream as string.
     * Counterpart to {@link Serialize#serializeString(String, OutputStream)}.
     *
     * @param is {@link InputStream} from which string is read
     *
     * @return deserialized string
     * @throws IOException if reading from InputStream fails
     */

    // de-serialize string terminated by EOS from an InputStream
    public static String deserializeString(InputStream is) throws IOException {
        int b = read(is);
        if (b == STR_NULL)
            return null;
        // The buffer starts at 32 chars and doubles when full.
        char[] buf = new char[32];
        int p = 0;
        while (true) {
            if (b == STR_EOS)
                break;
            // After an escape the next byte is taken literally as the char, even if it is 0, 1 or
            // 2.
            if (b == STR_ESC)
                b = read(is);
            else if (b >= 0x80) {
                // Lead bytes below 0xE0 start a 2-byte sequence. Anything higher starts a 3-byte
                // one, because the writer never produces 4-byte sequences.
                if (b < 0xE0) {
                    int b2 = read(is);
                    b = ((b & 0x3F) << 6) | (b2 & 0x3F);
                } else {
                    int b2 = read(is);
                    int b3 = read(is);
                    b = ((b & 0x0F) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3F);
                }
            }
            if (p >= buf.length) {
                char[] bufx = buf;
                buf = new char[p << 1];
                System.arraycopy(bufx, 0, buf, 0, p);
            }
            buf[p++] = (char) b;
            b = read(is);
        }
        String out = new String(buf, 0, p);
        // Short strings are interned so that repeated short values share one instance.
        if (p <= 6)
            out = out.intern();
        return out;
    }

    /**
     * Serializes array of strings. Array length is serialized first. If array reference is null, then array length is -1.
     *
     * @param val array of strings
     * @param os OutputStream
     * @throws IOException if writing to OutputStream fails
     */
    // serialize array of strings
    public static void serializePrefixStringArray(String[] val, OutputStream os) throws IOException {
        // The length is written in the same 1-byte or 0xFE-prefixed form as byte arrays, with 0xFF
        // (from -1) standing for a null array.
        if (val == null)
            writeArrayLength(-1, os);
        else {
            writeArrayLength(val.length, os);
            for (int i = 0; i < val.length; i++)
                serializePrefixString(val[i], os);
        }
    }

    /**
     * Serializes array of strings.
     * Instead of packing data into byte array, separator byte is used to divide string elements.
     * Array length is serialized first. If array reference is null, array length is -1.
     *
     * @param val array of strings
     * @param os OutputStream
     * @throws IOException if writing to OutputStream fails
     */
    // serialize array of strings
    public static void serializeStringArray(String[] val, OutputStream os) throws IOException {
        if (val == null)
            writeArrayLength(-1, os);
        else {
            writeArrayLength(val.length, os);
            for (int i = 0; i < val.length; i++)
                serializeString(val[i], os);
        }
    }

    // deserialize array of strings
    public static String[] deserializePrefixStringArray(InputStream is) throws IOException {
        int l = readArrayLength(is);
        if (l < 0)
            return null;
        // The capacity is capped so that a corrupt length cannot allocate a huge list before any
        // element is read.
        List<String> tmp = new ArrayList<>(Math.min(l, READ_CHUNK));
        for (int i = 0; i < l; i++)
            tmp.add(deserializePrefixString(is));
        return tmp.toArray(new String[0]);
    }

    // deserialize array of strings
    /**
     * Reads portion of stream as array of strings.
     *
     * @param is {@link InputStream} from which array of strings is read
     *
     * @return deserialized array of strings
     * @throws IOException if reading from InputStream fails
     */
    public static String[] deserializeStringArray(InputStream is) throws IOException {
        int l = readArrayLength(is);
        if (l < 0)
            return null;
        List<String> tmp = new ArrayList<>(Math.min(l, READ_CHUNK));
        for (int i = 0; i < l; i++)
            tmp.add(deserializeString(is));
        return tmp.toArray(new String[0]);
    }

    /**
     * Serializes collection of objects given by serialization strategy.
     *
     * @param ser serialization strategy
     * @param val collection of objects
     * @param os OutputStream
     * @param <T> type of serialized objects
     * @throws IOException if writing to output fails
     */
    public static <T> void serializeCollection(ISerializer<T> ser, Collection<T> val, OutputStream os) throws IOException {
        if (val == null) {
            // A null collection is written as length -1 and read back as null, not as an empty
            // collection.
            writeArrayLength(-1, os);
        } else {
            writeArrayLength(val.size(), os);
            for (T item : val) {
                ser.serialize(item, os);
            }
        }
    }

    /**
     * Reads portion of stream as collection of objects.
     *
     * @param ser serialization strategy
     * @param out collection of objects given by input in which deserialized objects are stored
     * @param is {@link InputStream} from which collection of objects is read
     * @param <T> type of deserialized objects
     * @return deserialized collection of objects
     * @throws IOException if reading from InputStream fails
     */
    public static <T> Collection<T> deserializeCollection(ISerializer<T> ser, Collection<T> out, InputStream is) throws IOException {
        // Elements are appended to the given collection, so any existing contents are kept ahead
        // of them.
        int l = readArrayLength(is);
        if (l < 0)
            return null;
        for (int i = 0; i < l; i++)
            out.add(ser.deserialize(is));
        return out;
    }

    // serialize array length
    private static void writeArrayLength(int len, OutputStream os) throws IOException {
        // Any negative length maps to the 0xFF null marker.
        if (len < 0)
            os.write(255);
        else if (len < 0xFE)
            os.write(len);
        else {
            os.write(0xFE);
            serializeLong(len, os);
        }
    }

    // deserialize array length
    private static int readArrayLength(InputStream is) throws IOException {
        int l = read(is);
        if (l == 0xFF)
            return -1;
        if (l == 0xFE)
            return readLength(is);
        return l;
    }

    // read single byte from InputStream or throw exception on EOF
    private static int read(InputStream is) throws IOException {
        int b = is.read();
        if (b < 0)
            throw new EOFException();
        return b;
    }

    // read exact number of bytes from InputStream
    private static int read(InputStream is, byte[] buf) throws IOException {
        int n = 0, b;
        while (n < buf.length) {
            b = is.read(buf, n, buf.length - n);
            // A zero or negative read is treated as end of stream, so the loop cannot spin
            // forever.
            if (b <= 0)
                throw new EOFException();
            n += b;
        }
        return n;
    }

    // serialization strategies
    private static class StringStrategy implements ISerializer<String> {
        @Override
        public String deserialize(InputStream input) throws IOException {
            return Serialize.deserializeString(input);
        }

        @Override
        public void serialize(String object, OutputStream output) throws IOException {
            Serialize.serializeString(object, output);
        }
    }

    private static class LongStrategy implements ISerializer<Long> {
        @Override
        public Long deserialize(InputStream input) throws IOException {
            return Serialize.deserializeLong(input);
        }

        @Override
        public void serialize(Long object, OutputStream output) throws IOException {
            // Unboxing throws NullPointerException for a null element, because this format has no
            // null marker for a plain long.
            Serialize.serializeLong(object, output);
        }
    }

    private static class IntStrategy implements ISerializer<Integer> {
        @Override
        public Integer deserialize(InputStream input) throws IOException {
            return Serialize.deserializeInt(input);
        }

        @Override
        public void serialize(Integer object, OutputStream output) throws IOException {
            // Written as a long, which deserializeInt reads back with a range check.
            Serialize.serializeLong(object, output);
        }
    }
}

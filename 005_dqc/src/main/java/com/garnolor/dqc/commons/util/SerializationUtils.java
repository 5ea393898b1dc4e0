/*
 * Converts longs, ints, shorts and strings to and from big-endian byte form, with one set of
 * writers for new arrays, output streams and existing arrays at an offset, and matching readers
 * for arrays, streams, a RandomAccessFile and an IByteBufferAbstraction. A string is its UTF-8
 * bytes after a length prefix. Lengths below 32767 take a two-byte short. Longer ones take the
 * short 32767 as a marker and then a four-byte int length. Every reader decodes that same layout,
 * so writers and readers can be mixed across sinks and sources.
 */
package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * Utilities for handling serialization.
 */
public class SerializationUtils {
    /**
     * Every Java platform must support UTF-8, so each catch of UnsupportedEncodingException below
     * only turns a checked exception into an unchecked one.
     */
    private static final String UTF8 = "UTF-8";

    /**
     * Most significant byte first: 0x0102030405060708L becomes 01 02 03 04 05 06 07 08. The
     * arithmetic shift copies the sign bit, and the mask keeps only the wanted byte.
     */
    public static byte[] serializeLong(long l) {
        return new byte[]{(byte) ((l >> 56) & 0xff),
                (byte) ((l >> 48) & 0xff), (byte) ((l >> 40) & 0xff),
                (byte) ((l >> 32) & 0xff), (byte) ((l >> 24) & 0xff),
                (byte) ((l >> 16) & 0xff), (byte) ((l >> 8) & 0xff),
                (byte) ((l) & 0xff)};
    }

    /**
     * Writes the same eight bytes as the array form, one write(int) call per byte, so an
     * unbuffered stream gets eight separate writes.
     */
    public static void serializeLong(long l,
                                     OutputStream os)
            throws
            IOException {
        os.write((int) ((l >> 56) & 0xff));
        os.write((int) ((l >> 48) & 0xff));
        os.write((int) ((l >> 40) & 0xff));
        os.write((int) ((l >> 32) & 0xff));
        os.write((int) ((l >> 24) & 0xff));
        os.write((int) ((l >> 16) & 0xff));
        os.write((int) ((l >> 8) & 0xff));
        os.write((int) ((l) & 0xff));
    }

    /**
     * Writes into b[offset..offset+7] with no growth of the array, so the caller must leave eight
     * bytes of room after offset.
     */
    public static void serializeLong(long l,
                                     byte[] b,
                                     int offset) {
        b[offset] = (byte) ((l >> 56) & 0xff);
        b[offset + 1] = (byte) ((l >> 48) & 0xff);
        b[offset + 2] = (byte) ((l >> 40) & 0xff);
        b[offset + 3] = (byte) ((l >> 32) & 0xff);
        b[offset + 4] = (byte) ((l >> 24) & 0xff);
        b[offset + 5] = (byte) ((l >> 16) & 0xff);
        b[offset + 6] = (byte) ((l >> 8) & 0xff);
        b[offset + 7] = (byte) ((l) & 0xff);
    }

    /**
     * 0x12345678 becomes 12 34 56 78.
     */
    public static byte[] serializeInt(int i) {
        return new byte[]{(byte) ((i >> 24) & 0xff), (byte) ((i >> 16) & 0xff),
                (byte) ((i >> 8) & 0xff), (byte) (i & 0xff)};
    }

    public static void serializeInt(int i,
                                    OutputStream os)
            throws
            IOException {
        os.write((i >> 24) & 0xff);
        os.write((i >> 16) & 0xff);
        os.write((i >> 8) & 0xff);
        os.write(i & 0xff);
    }

    public static void serializeInt(int i,
                                    byte[] b,
                                    int offset) {
        b[offset] = (byte) ((i >> 24) & 0xff);
        b[offset + 1] = (byte) ((i >> 16) & 0xff);
        b[offset + 2] = (byte) ((i >> 8) & 0xff);
        b[offset + 3] = (byte) (i & 0xff);
    }

    /**
     * A negative short is sign-extended by the shift, and the mask cuts it back to one byte: -2
     * becomes FF FE.
     */
    public static byte[] serializeShort(short s) {
        return new byte[]{(byte) ((s >> 8) & 0xff), (byte) (s & 0xff)};
    }

    public static void serializeShort(short s,
                                      OutputStream os)
            throws
            IOException {
        os.write((s >> 8) & 0xff);
        os.write(s & 0xff);
    }

    public static void serializeShort(short s,
                                      byte[] b,
                                      int offset) {
        b[offset] = (byte) ((s >> 8) & 0xff);
        b[offset + 1] = (byte) (s & 0xff);
    }

    /**
     * Layout examples: "abc" gives 00 03 61 62 63. A 40000-byte string gives 7F FF 00 00 9C 40
     * followed by its bytes.
     */
    public static byte[] serializeString(String a) {
        // Null is written like the empty string, as 00 00, so every reader returns "" for it, not
        // null.
        if (a == null) {
            return serializeShort((short) 0);
        }

        byte[] ser;
        try {
            ser = a.getBytes(UTF8);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(UTF8 + " is not supported!");
        }
        int len = ser.length;
        byte[] ss;
        // The test is strictly below 32767 because that value in the short field means "int length
        // follows". A string of exactly 32767 bytes therefore also takes the six-byte prefix.
        if (len < Short.MAX_VALUE) {
            ss = serializeShort((short) len);
        } else {
            byte[] ss1 = serializeShort(Short.MAX_VALUE);
            byte[] ss2 = serializeInt(len);
            ss = joinByteArrays(ss1, ss2);
        }
        return joinByteArrays(ss,
                ser);
    }

    /**
     * Writes the same layout as the array form, but straight to the stream without joining arrays
     * first.
     */
    public static void serializeString(String a,
                                       OutputStream os)
            throws
            IOException {
        if (a == null) {
            serializeShort((short) 0,
                    os);
            return;
        }

        byte[] ser;
        try {
            ser = a.getBytes(UTF8);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(UTF8 + " is not supported!");
        }
        int len = ser.length;
        if (len < Short.MAX_VALUE) {
            serializeShort((short) len,
                    os);
        } else {
            serializeShort(Short.MAX_VALUE,
                    os);
            serializeInt(len,
                    os);
        }
        os.write(ser);
    }

    private static byte[] joinByteArrays(byte[] ss1,
                                         byte[] ss2) {
        byte[] out = new byte[ss1.length + ss2.length];
        System.arraycopy(ss1,
                0,
                out,
                0,
                ss1.length);
        System.arraycopy(ss2,
                0,
                out,
                ss1.length,
                ss2.length);
        return out;
    }

    /**
     * Masking each byte with 0xff stops sign extension. Without it, byte 0x80 would become
     * 0xFFFFFF80 and spoil the higher bytes. FF 00 00 01 reads as -16777215.
     */
    public static int deserializeInt(byte[] bb,
                                     int pos) {
        return ((bb[pos] & 0xff) << 24) | ((bb[pos + 1] & 0xff) << 16) |
                ((bb[pos + 2] & 0xff) << 8) | (bb[pos + 3] & 0xff);
    }

    /**
     * Each byte is widened to long before it is shifted. An int shifted by 56 would really shift
     * by 24, because int shift distances use only five bits.
     */
    public static long deserializeLong(byte[] bb,
                                       int pos) {
        return ((long) (bb[pos] & 0xff) << 56) |
                ((long) (bb[pos + 1] & 0xff) << 48) |
                ((long) (bb[pos + 2] & 0xff) << 40) |
                ((long) (bb[pos + 3] & 0xff) << 32) |
                ((long) (bb[pos + 4] & 0xff) << 24) |
                ((long) (bb[pos + 5] & 0xff) << 16) |
                ((long) (bb[pos + 6] & 0xff) << 8) |
                (bb[pos + 7] & 0xff);
    }

    /**
     * The two bytes are read back as a signed short, so FF FE gives -2. A length prefix written by
     * this class always lies between 0 and 32767.
     */
    public static short deserializeShort(byte[] bb,
                                         int pos) {
        return (short) (((bb[pos] & 0xff) << 8) | (bb[pos + 1] & 0xff));
    }

    /**
     * Decodes a string starting at pos. If bytesReadOut is not null, its slot 0 gets the prefix
     * size plus the byte length, so the caller can step past the string: 7 for "abcde", 40006 for
     * the 40000-byte example.
     */
    public static String deserializeString(byte[] bb,
                                           int pos,
                                           int[] bytesReadOut) {
        int len;
        int bytesRead = 0;

        len = deserializeShort(bb,
                pos);
        pos += 2;
        bytesRead += 2;
        if (len == Short.MAX_VALUE) {
            len = deserializeInt(bb,
                    pos);
            pos += 4;
            bytesRead += 4;
        }
        if (bytesReadOut != null) {
            bytesReadOut[0] = bytesRead + len;
        }
        try {
            return new String(bb,
                    pos,
                    len,
                    UTF8);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(UTF8 + " is not supported");
        }
    }

    /**
     * The stream readers need the whole field. A stream that ends earlier gives an EOFException,
     * not a partial value.
     */
    public static int deserializeInt(InputStream is)
            throws
            IOException {
        byte[] bb = readBytes(is,
                4,
                false);
        return deserializeInt(bb,
                0);
    }

    public static long deserializeLong(InputStream is)
            throws
            IOException {
        byte[] bb = readBytes(is,
                8,
                false);
        return deserializeLong(bb,
                0);
    }

    public static short deserializeShort(InputStream is)
            throws
            IOException {
        byte[] bb = SerializationUtils.readBytes(is,
                2,
                false);
        return deserializeShort(bb,
                0);
    }

    /**
     * With allowNull, null comes back only when the stream ends before the first prefix byte,
     * which lets a caller read strings until a clean end. An end anywhere later still throws
     * EOFException.
     */
    public static String deserializeString(InputStream is,
                                           boolean allowNull)
            throws
            IOException {
        int len;
        byte[] bb;
        bb = readBytes(is,
                2,
                allowNull);
        if (bb == null) {
            return null;
        }
        len = deserializeShort(bb,
                0);
        if (len == Short.MAX_VALUE) {
            bb = readBytes(is,
                    4,
                    false);
            len = deserializeInt(bb,
                    0);
        }
        try {
            return new String(readBytes(is,
                    len,
                    false),
                    UTF8);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(UTF8 + " is not supported");
        }
    }

    /**
     * Same steps as the InputStream form, reading from the file's current pointer and moving it
     * forward.
     */
    public static String deserializeString(RandomAccessFile raf,
                                           boolean allowNull)
            throws
            IOException {
        int len;
        byte[] bb;

        bb = readBytes(raf,
                2,
                allowNull);
        if (bb == null) {
            return null;
        }
        len = deserializeShort(bb,
                0);
        if (len == Short.MAX_VALUE) {
            bb = readBytes(raf,
                    4,
                    false);
            len = deserializeInt(bb,
                    0);
        }
        try {
            return new String(readBytes(raf,
                    len,
                    false),
                    UTF8);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(UTF8 + " is not supported");
        }
    }

    /**
     * Loops because read may return fewer bytes than asked for. For example, a socket may deliver
     * four requested bytes as 3 and then 1.
     */
    public static byte[] readBytes(InputStream is,
                                   int len,
                                   boolean allowNull)
            throws
            IOException {
        int l;
        int pos;
        byte[] bb;

        bb = new byte[len];
        pos = 0;
        while (pos < bb.length) {
            l = is.read(bb, pos, bb.length - pos);
            // A result of -1 means end of stream. Inside the loop fewer than len bytes remain, so
            // 0 is handled as the end too, which keeps the loop from spinning.
            if (l <= 0) {
                if (allowNull && (pos == 0)) {
                    return null;
                } else {
                    throw new EOFException("Premature EOF");
                }
            }
            pos += l;
        }
        return bb;
    }

    private static byte[] readBytes(RandomAccessFile raf,
                                    int len,
                                    boolean allowNull)
            throws
            IOException {
        int pos;
        int l;
        byte[] bb;

        bb = new byte[len];
        pos = 0;
        while (pos < bb.length) {
            l = raf.read(bb, pos, bb.length - pos);
            if (l <= 0) {
                if (allowNull && (pos == 0)) {
                    return null;
                } else {
                    throw new EOFException("Premature EOF");
                }
            }
            pos += l;
        }
        return bb;
    }

    /**
     * Reads at the absolute position pos and does not report how many bytes it used. The caller
     * must work out the next offset: 2 or 6 bytes plus the string's byte length.
     */
    public static String deserializeString(IByteBufferAbstraction bb,
                                           int pos)
            throws
            IOException {
        int len;
        len = bb.getShort(pos);
        pos += 2;
        if (len == Short.MAX_VALUE) {
            len = bb.getInt(pos);
            pos += 4;
        }
        byte[] buf = new byte[len];

        bb.read(pos, buf, 0, buf.length);
        try {
            return new String(buf,
                    UTF8);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(UTF8 + " is not supported?");
        }
    }
}

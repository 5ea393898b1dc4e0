package com.garnolor.dqc.commons.serialize;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Compact encoding of numbers.
 * Negative and positive values are placed on different sides of the byte range (127/128 boundary of the byte value)
 * so that small values are encoded in one byte (16..239). Larger values are stored as base 250 digits preceded by
 * a length byte (2..15 for negative, 240..253 for positive numbers). If the sequence is too long, it is encoded as
 * {1, [serialized negated length]} for negative and {254, [serialized length]} for positive numbers.
 * Every value is terminated by 255 for negative and 0 for positive numbers; 0 alone stands for null.
 */
public class SerializeNum {

    /**
     * Serialization strategy for Java {@link BigDecimal}.
     */
    public static final ISerializer<BigDecimal> BIGDECIMAL = new BigDecimalStrategy();
    /**
     * Serialization strategy for Java {@link Integer}.
     */
    public static final ISerializer<Integer> INT = new IntegerStrategy();
    /**
     * Serialization strategy for Java {@link BigInteger}.
     */
    public static final ISerializer<BigInteger> BIGINTEGER = new BigIntegerStrategy();

    // marker of a null value
    private static final int NULL = 0;
    /**
     * Digits are base 250, so every shifted digit stays clear of the terminator bytes 0 and 255.
     */
    private static final int BASE = 250;
    private static final BigInteger BASEBI = BigInteger.valueOf(BASE);
    private static final BigDecimal BASEBD = BigDecimal.valueOf(BASE);
    /**
     * Values from -111 to 111 map to the single bytes 16..239. For example, 5 becomes 133 and -1
     * becomes 126.
     */
    private static final long LOI = -111L;
    private static final long HII = 112L;
    private static final BigInteger LOBI = BigInteger.valueOf(LOI);
    private static final BigInteger HIBI = BigInteger.valueOf(HII);

    // serialize Java BigDecimal to an OutputStream
    public static void serializeBigDecimal(BigDecimal val, OutputStream os) throws IOException {
        if (val == null)
            os.write(NULL);
        else {
            // Trailing zeros are stripped so the fraction loop ends once the remaining digits are
            // zero.
            val = val.stripTrailingZeros();
            boolean neg = val.signum() < 0;
            int shift = shift(neg);
            // The integer part is written first. Each further byte is the next base-250 fraction
            // digit of what remains.
            BigDecimal[] bdr = val.divideAndRemainder(BigDecimal.ONE);
            serBI(bdr[0].toBigInteger(), neg, os);
            while (bdr[1].signum() != 0) {
                // This loop ends only if the fraction has a finite base-250 expansion. That holds
                // for decimal fractions, because 10 divides 250 to the power of 3.
                bdr = bdr[1].multiply(BASEBD).divideAndRemainder(BigDecimal.ONE);
                os.write(bdr[0].intValue() + shift);
            }
            os.write(eon(neg));
        }
    }

    // de-serialize to Java BigDecimal from an InputStream
    public static BigDecimal deserializeBigDecimal(InputStream is) throws IOException {
        int b = read(is);
        if (b == 0)
            return null;
        // Negative values use the lower half of the byte range, so the sign can be read from the
        // first byte.
        boolean neg = b < 128;
        int shift = shift(neg);
        int eon = eon(neg);
        BigInteger bi = desBI(b, neg, is);

        BigDecimal out = BigDecimal.ZERO;
        BigDecimal pow = BigDecimal.ONE;
        while (true) {
            b = read(is);
            if (b == eon)
                break;
            pow = pow.multiply(BASEBD);
            out = out.multiply(BASEBD).add(BigDecimal.valueOf(b - shift));
        }
        // The fraction digits are collected as one integer and divided by 250 to the power of
        // their count. That division is exact because a power of 250 divided by a power of 10
        // leaves a terminating decimal.
        return out.equals(BigDecimal.ZERO) ? new BigDecimal(bi) : out.divide(pow).add(new BigDecimal(bi));
    }

    // serialize Java BigInteger to an OutputStream
    public static void serializeBigInteger(BigInteger val, OutputStream os) throws IOException {
        if (val == null)
            os.write(NULL);
        else {
            boolean neg = val.signum() < 0;
            serBI(val, neg, os);
            os.write(eon(neg));
        }
    }

    // de-serialize to Java BigInteger from an InputStream
    public static BigInteger deserializeBigInteger(InputStream is) throws IOException {
        int sz = read(is);
        if (sz == 0)
            return null;
        boolean neg = sz < 128;
        BigInteger out = desBI(sz, neg, is);
        // Any fraction digits are skipped up to the terminator, so a stored BigDecimal can be read
        // as its integer part.
        skipToEON(neg, is);
        return out;
    }

    // serialize Java long to an OutputStream
    public static void serializeLong(long val, OutputStream os) throws IOException {
        boolean neg = val < 0;
        int shift = shift(neg);
        if (val >= LOI && val < HII) {
            // The shift to 127 or 128 maps 0 to 128 and -1 to 126. The sign is therefore recovered
            // from which side of 128 the byte falls on.
            os.write((int) val + (neg ? 127 : 128));
            os.write(eon(neg));
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (val != 0) {
                // For negatives, Java's remainder is 0..-249, so adding 249 gives 0..249. Positive
                // digits plus 1 give 1..250. Neither can equal its own terminator.
                int b = (int) (val % BASE);
                baos.write(b + shift);
                val /= BASE;
            }
            writeNumBytes(baos.toByteArray(), neg, os);
            os.write(eon(neg));
        }
    }

    // de-serialize to Java long from an InputStream
    public static long deserializeLong(InputStream is) throws IOException {
        int sz = read(is);
        boolean neg = sz < 128;
        // The single-byte range holds the value itself.
        if (sz >= 16 && sz < 240) {
            skipToEON(neg, is);
            return sz - (neg ? 127 : 128);
        }
        int shift = shift(neg);
        if (sz >= 2 && sz < 254)
            sz = neg ? (16 - sz) : (sz - 239);
        else
            sz = deserializeInt(is);

        long out = 0L;
        while (sz-- > 0) {
            int b = read(is);
            // Digits are read most significant first. For example, 1000 is written as 241, 5, 1,
            // 0, and decoded as (5-1)*250 + (1-1).
            out = out * BASE + b - shift;
        }
        skipToEON(neg, is);
        return out;
    }

    // serialize Java int to an OutputStream
    public static void serializeInt(int val, OutputStream os) throws IOException {
        serializeLong(val, os);
    }

    // de-serialize to Java int from an InputStream
    public static int deserializeInt(InputStream is) throws IOException {
        // The value is narrowed with a plain cast and no range check.
        return (int) deserializeLong(is);
    }

    // serialize Java double to an OutputStream
    public static void serializeDouble(double val, OutputStream os) throws IOException {
        serializeBigDecimal(BigDecimal.valueOf(val), os);
    }

    // de-serialize to Java double from an InputStream
    public static double deserializeDouble(InputStream is) throws IOException {
        BigDecimal out = deserializeBigDecimal(is);
        // A null marker in the stream makes this throw, because double has no null.
        return out.doubleValue();
    }

    // core methods
    private static void serBI(BigInteger val, boolean neg, OutputStream os) throws IOException {
        if (val.compareTo(LOBI) >= 0 && val.compareTo(HIBI) < 0) {
            os.write(val.intValue() + (neg ? 127 : 128));
            return;
        }
        int shift = shift(neg);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (val.signum() != 0) {
            BigInteger[] dr = val.divideAndRemainder(BASEBI);
            val = dr[0];
            int b = dr[1].intValue();
            baos.write(b + shift);
        }
        writeNumBytes(baos.toByteArray(), neg, os);
    }

    private static BigInteger desBI(int sz, boolean neg, InputStream is) throws IOException {
        if (sz >= 16 && sz < 240) {
            return BigInteger.valueOf(sz - (neg ? 127 : 128));
        } else {
            if (sz >= 2 && sz < 254)
                sz = neg ? (16 - sz) : (sz - 239);
            else {
                sz = deserializeInt(is);
                if (neg)
                    sz = -sz;
            }
        }
        int shift = shift(neg);
        BigInteger out = BigInteger.ZERO;
        while (sz-- > 0) {
            int b = read(is);
            out = out.multiply(BASEBI).add(BigInteger.valueOf(b - shift));
        }
        return out;
    }

    // digits are preceded by a length byte;
    // longer sequences are encoded with prefix 1 (neg) or 254 (pos) followed by the serialized length
    private static void writeNumBytes(byte[] buf, boolean neg, OutputStream os) throws IOException {
        // Digits are collected least significant first and written back in reverse, so the stream
        // holds them most significant first.
        int len = buf.length;
        // single-byte values use 16..239, length bytes are 2..15 for negative and 240..253 for positive numbers
        int b = neg ? 16 - len : 239 + len;
        // More than 14 digits no longer fit in the length-byte range, so the length is serialized
        // after a 1 or 254 prefix.
        if (b < 2 || b >= 254) {
            os.write(neg ? 1 : 254);
            serializeInt(neg ? -len : len, os);
        } else
            os.write(b);
        for (int i = len - 1; i >= 0; i--)
            os.write(buf[i]);
    }

    private static int shift(boolean neg) {
        // The shift keeps positive digits within 1..250 and negative digits within 0..249.
        return neg ? 249 : 1;
    }

    private static int eon(boolean neg) {
        return neg ? 255 : 0;
    }

    private static void skipToEON(boolean neg, InputStream is) throws IOException {
        int eon = eon(neg);
        // Consumes every byte up to and including the terminator matching the sign.
        while (read(is) != eon) {
        }
    }

    private static int read(InputStream is) throws IOException {
        int b = is.read();
        if (b < 0)
            throw new EOFException();
        return b;
    }

    // serialization strategies
    private static class BigDecimalStrategy implements ISerializer<BigDecimal> {
        @Override
        public void serialize(BigDecimal object, OutputStream output) throws IOException {
            SerializeNum.serializeBigDecimal(object, output);
        }

        @Override
        public BigDecimal deserialize(InputStream input) throws IOException {
            return SerializeNum.deserializeBigDecimal(input);
        }
    }

    private static class BigIntegerStrategy implements ISerializer<BigInteger> {
        @Override
        public void serialize(BigInteger object, OutputStream output) throws IOException {
            SerializeNum.serializeBigInteger(object, output);
        }

        @Override
        public BigInteger deserialize(InputStream input) throws IOException {
            return SerializeNum.deserializeBigInteger(input);
        }
    }

    private static class IntegerStrategy implements ISerializer<Integer> {
        @Override
        public void serialize(Integer object, OutputStream output) throws IOException {
            SerializeNum.serializeInt(object, output);
        }

        @Override
        public Integer deserialize(InputStream input) throws IOException {
            return SerializeNum.deserializeInt(input);
        }
    }
}

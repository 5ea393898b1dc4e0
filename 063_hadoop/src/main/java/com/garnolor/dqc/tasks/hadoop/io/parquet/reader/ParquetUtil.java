/*
 * Static helpers that turn raw Parquet values into Java types: a big-endian two's-complement byte
 * array into a BigDecimal, and a 12-byte timestamp into a Date.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IBinary;
import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ParquetUtil {
    private static final long MILLIS_IN_DAY = TimeUnit.DAYS.toMillis(1);
    private static final long NANOS_PER_MILLISECOND = TimeUnit.MILLISECONDS.toNanos(1);
    private static final int JULIAN_EPOCH_OFFSET_DAYS = 2440588;

    /**
     * Up to 18 digits fit in a long, so the bytes are folded into one; larger precisions go
     * through BigInteger.
     */
    public static BigDecimal convertBytesToBigDecimal(IBinary binary, int precision, int scale) {
        if (precision <= 18) {
            ByteBuffer buffer = binary.getByteBuffer();
            int start = buffer.arrayOffset() + buffer.position();
            int end = buffer.arrayOffset() + buffer.limit();

            byte[] bytes = buffer.array();
            long unscaled = 0L;
            int i = start;
            while (i < end) {
                unscaled = (unscaled << 8 | (bytes[i] & 0xff));
                i++;
            }
            int bits = 8 * (end - start);
            // Shifting left then arithmetically right sign-extends from the top bit of the input:
            // bytes FF 85 give 65413 with bits 16, the shifts yield -123, and scale 2 gives -1.23.
            long unscaledNew = (unscaled << (64 - bits)) >> (64 - bits);
            if (unscaledNew <= -Math.pow(10, 18) || unscaledNew >= Math.pow(10, 18)) {
                return new BigDecimal(unscaledNew);
            } else {
                // Scaling is applied exactly to the unscaled long value.
                // For example, unscaled 12345 with scale 2 gives 123.45.
                return BigDecimal.valueOf(unscaledNew, scale);
            }
        } else {
            return new BigDecimal(new BigInteger(binary.getBytes()), scale);
        }

    }

    public static Date convertBytesToDate(byte[] bytes) {
        // Bytes 0-7 hold nanoseconds of the day and bytes 8-11 the Julian day, each little-endian,
        // hence the reversed order passed to Guava's big-endian helpers.
        long timeOfDayNanos = Longs.fromBytes(bytes[7], bytes[6], bytes[5], bytes[4], bytes[3], bytes[2], bytes[1], bytes[0]);
        int julianDay = Ints.fromBytes(bytes[11], bytes[10], bytes[9], bytes[8]);
        long milisSinceEpoch = julianDayToMillis(julianDay) + (timeOfDayNanos / NANOS_PER_MILLISECOND);
        return new Date(milisSinceEpoch);
    }

    private static long julianDayToMillis(int julianDay) {
        // Day 2440588 maps to 0 ms and day 2440589 to 86,400,000 ms. The subtraction is in int and
        // widens to long only for the multiplication.
        return (julianDay - JULIAN_EPOCH_OFFSET_DAYS) * MILLIS_IN_DAY;
    }
}

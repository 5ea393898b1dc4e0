/*
 * Writes a double array as an int length followed by one BigDecimal per element, converting each
 * value through MatchUtil, and reads it back in that same order. The interface methods delegate to
 * the public static helpers, which can also be called directly.
 */
package com.garnolor.dqc.tasks.match.internal.data.serialize;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.tasks.match.util.MatchUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialize and deserialize double arrays
 *
 */
public class DoubleArraySerializer implements ISerializer<double[]> {

    @Override
    public void serialize(double[] ary, OutputStream output) throws IOException {
        serializeDoubleArray(ary, output);
    }

    @Override
    public double[] deserialize(InputStream input) throws IOException {
        return deserializeDoubleArray(input);
    }

    public static void serializeDoubleArray(double[] ary, OutputStream output) throws IOException {
        Serialize.serializeInt(ary.length, output);
        for(double val: ary) {
            // Each element is stored in BigDecimal form, so the reader must convert back with the
            // matching MatchUtil call.
            Serialize.serializeBigDecimal(MatchUtil.toBigDecimal(val), output);
        }
    }

    public static double[] deserializeDoubleArray(InputStream input) throws IOException {
        int len = Serialize.deserializeInt(input);
        // The length prefix sizes the array, so a prefix of zero yields an empty array and no
        // elements are read.
        double[] ary = new double[len];
        for(int i = 0; i < ary.length; i++) {
            ary[i] = MatchUtil.toDouble(Serialize.deserializeBigDecimal(input));
        }
        return ary;
    }
}

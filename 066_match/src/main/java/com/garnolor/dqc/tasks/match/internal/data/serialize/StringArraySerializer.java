/*
 * Writes a string array as an int length followed by each element through the shared string
 * encoding, and reads it back in that same order. The interface methods delegate to the public
 * static helpers, which can also be called directly.
 */
package com.garnolor.dqc.tasks.match.internal.data.serialize;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialize and deserialize string arrays
 *
 */
public class StringArraySerializer implements ISerializer<String[]> {

    @Override
    public void serialize(String[] ary, OutputStream output) throws IOException {
        serializeStringArray(ary, output);
    }

    @Override
    public String[] deserialize(InputStream input) throws IOException {
        return deserializeStringArray(input);
    }

    public static void serializeStringArray(String[] ary, OutputStream output) throws IOException {
        Serialize.serializeInt(ary.length, output);
        // Elements are written in array order, and the reader fills the slots in that same order.
        for (String str : ary) {
            Serialize.serializeString(str, output);
        }
    }

    public static String[] deserializeStringArray(InputStream input) throws IOException {
        int len = Serialize.deserializeInt(input);
        // The length prefix sizes the array, so a prefix of zero reads no elements and returns an
        // empty array.
        String[] ary = new String[len];
        for (int i = 0; i < ary.length; i++) {
            ary[i] = Serialize.deserializeString(input);
        }
        return ary;
    }
}

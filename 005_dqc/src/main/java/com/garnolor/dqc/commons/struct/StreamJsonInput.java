/*
 * Supplies characters to the JSON parser by decoding a byte stream with a named charset through a
 * BufferedReader, and counts each character it returns.
 */
package com.garnolor.dqc.commons.struct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class StreamJsonInput implements AbstractJsonInput {

    private final BufferedReader reader;

    private int pos = 0;

    public StreamJsonInput(InputStream input,String charsetName) throws UnsupportedEncodingException {
        reader = new BufferedReader(new InputStreamReader(input,charsetName));
    }

    @Override
    public int nextChar() throws IOException {
        int out = reader.read();
        if (out >= 0) {
            pos++;
        }
        return out;
    }

    @Override
    public int position() {
        // Gives the index of the last character returned, or -1 before the first read. End of
        // input does not advance it.
        return pos-1;
    }
}

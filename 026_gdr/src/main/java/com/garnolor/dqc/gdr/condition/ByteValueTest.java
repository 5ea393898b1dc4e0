/*
 * Condition that compares a run of bytes at a fixed offset in the stream with an expected hex
 * string. init checks the configured hex value against size and is meant to run before evaluate.
 * evaluate skips to the offset, reads size bytes, and compares their lowercase hex form with the
 * expected value, ignoring case.
 */
package com.garnolor.dqc.gdr.condition;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;

import java.io.IOException;

public class ByteValueTest implements ICondition {

    private long offset;
    private int size = 1;
    private String hexValue;

    @Override
    public Boolean evaluate(IDataStream stream) throws IOException, GDRException {
        // Returns null, meaning the condition cannot be decided, when fewer than offset + size
        // bytes are available. This check happens before anything is skipped or read.
        if (!stream.hasAvailable(offset + size)) {
            return null;
        }

        stream.skip(offset);
        byte[] ary = new byte[size];
        stream.read(ary, 0, ary.length);

        String byteStr = makeString(ary);
        return byteStr.equalsIgnoreCase(hexValue);
    }

    @Override
    public void init() {
        if (hexValue == null) {
            throw new IllegalStateException("hexValue not specified!");
        }
        // Each byte needs two hex digits, so a size of 2 requires a four-character value such as
        // "0aff".
        if (hexValue.length() != (2 * size)) {
            throw new IllegalStateException("hexValue length does not match expected data length (" + (size * 2) + " hex chars)");
        }
    }

    private String makeString(byte[] ary) {
        StringBuilder sb = new StringBuilder(ary.length * 2);
        for (byte b : ary) {
            // Splits each byte into its high and low nibbles. The masks prevent sign extension, so
            // byte 0xAB gives "a" then "b", and 0x05 keeps its leading zero as "0" then "5".
            int hi = (b & 0xF0) >> 4;
            int lo = b & 0xF;
            sb.append(Integer.toString(hi, 16));
            sb.append(Integer.toString(lo, 16));
        }
        return sb.toString();
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getHexValue() {
        return hexValue;
    }

    public void setHexValue(String hexValue) {
        this.hexValue = hexValue;
    }
}

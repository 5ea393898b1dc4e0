/*
 * Converts binary column values to and from Base64 text. A null value formats to an empty string.
 * parse returns null for null or undecodable input, while parseWithException turns a decoding
 * failure into a ParseException.
 */
package com.garnolor.dqc.io.parse;

import com.garnolor.dqc.commons.util.Base64Coder;

import java.text.ParseException;

/**
 * Parsing BLOB column into base64 or vice versa encoding.
 *
 */
public class BinaryParseStrategy implements IParseStrategy {

    /**
     * The strategy holds no state, so one shared instance is enough.
     */
    public static final BinaryParseStrategy DEFAULT = new BinaryParseStrategy();

    @Override
    public String format(Object obj) {
        if (obj == null) {
            return "";
        }

        return Base64Coder.encode((byte[])obj);
    }

    @Override
    public Object parse(String str) {
        if (str == null) {
            return null;
        }
        try {
            return Base64Coder.decode(str);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    @Override
    public Object parseWithException(String str) throws ParseException {
        if (str == null) {
            return null;
        }
        try {
            return Base64Coder.decode(str);
        } catch (IllegalStateException e) {
            // The error offset is always 0 because the decoder reports no position.
            throw new ParseException(e.getMessage(), 0);
        }
    }
}

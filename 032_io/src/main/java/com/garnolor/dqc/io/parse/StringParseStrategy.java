package com.garnolor.dqc.io.parse;

/**
 * Strings are kept as they are; an empty string reads as no value.
 */
public class StringParseStrategy implements IParseStrategy {

    /**
     * Stateless, so one shared instance is enough.
     */
    public static final StringParseStrategy DEFAULT = new StringParseStrategy();

    @Override
    public String format(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj.toString();
    }

    @Override
    public Object parse(String str) {
        // Empty text reads as null, and format writes null as "". An empty string therefore
        // round-trips.
        if (str == null || str.isEmpty()) {
            return null;
        }
        return str;
    }

    @Override
    public Object parseWithException(String str) {
        // Never throws, so parse and parseWithException behave the same.
        return parse(str);
    }
}

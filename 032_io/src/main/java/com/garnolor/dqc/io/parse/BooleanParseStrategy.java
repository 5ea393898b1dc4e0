/*
 * Parses and formats Boolean values against lists of accepted texts. parse turns a failed
 * parseWithException into null, so null means empty, missing or unknown text; format writes the
 * first text of the matching list.
 */
package com.garnolor.dqc.io.parse;

import java.text.ParseException;

/**
 * Boolean values given by their texts, compared ignoring case; the first text of each kind is
 * the one written.
 */
public class BooleanParseStrategy implements IParseStrategy {

    public static final BooleanParseStrategy DEFAULT = new BooleanParseStrategy("true", "false");

    private final String[] trueValues;
    private final String[] falseValues;

    public BooleanParseStrategy(String trueValue, String falseValue) {
        this(new String[] {trueValue}, new String[] {falseValue});
    }

    public BooleanParseStrategy(String[] trueValues, String[] falseValues) {
        this.trueValues = trueValues;
        this.falseValues = falseValues;
    }

    @Override
    public String format(Object obj) {
        if (obj == null) {
            return "";
        }
        // Only the first entry of each list is written; the other entries are accepted on input
        // only.
        return ((Boolean) obj) ? trueValues[0] : falseValues[0];
    }

    @Override
    public Object parse(String str) {
        try {
            return parseWithException(str);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public Object parseWithException(String str) throws ParseException {
        if (str == null || str.isEmpty()) {
            return null;
        }
        // True texts are checked first, so a text in both lists parses as TRUE. With DEFAULT,
        // "TRUE" gives Boolean.TRUE and "yes" throws with error offset 0.
        if (contains(trueValues, str)) {
            return Boolean.TRUE;
        }
        if (contains(falseValues, str)) {
            return Boolean.FALSE;
        }
        throw new ParseException("Invalid boolean value '" + str + "'", 0);
    }

    private static boolean contains(String[] values, String str) {
        for (String v : values) {
            if (str.equalsIgnoreCase(v)) {
                return true;
            }
        }
        return false;
    }
}

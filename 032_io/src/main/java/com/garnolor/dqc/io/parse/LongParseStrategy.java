/*
 * Parses and formats long column values as BigInteger. It reuses the integer strategy's separator
 * removal and the same null, empty and error handling, and parse gives null where
 * parseWithException throws.
 */
package com.garnolor.dqc.io.parse;

import com.garnolor.dqc.commons.util.parse.DecimalFormatter;

import java.math.BigInteger;
import java.text.ParseException;

/**
 * Long integer values (as {@link BigInteger}), optionally with a thousands separator.
 */
public class LongParseStrategy implements IParseStrategy {
    private final String thousandsSeparator;
    private final DecimalFormatter formatter;

    /**
     * @param thousandsSeparator separator of digit groups; empty or null for none
     */
    public LongParseStrategy(String thousandsSeparator) {
        this.thousandsSeparator = thousandsSeparator;
        this.formatter = new DecimalFormatter(".", thousandsSeparator);
    }

    @Override
    public synchronized String format(Object obj) {
        if (obj == null) {
            return "";
        }
        return formatter.format((Number) obj);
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
        try {
            // BigInteger has no fixed range, so "12,345,678,901,234" with separator "," parses
            // where the int strategy would fail. Text such as "1.5" or leftover blanks still
            // throws NumberFormatException.
            return new BigInteger(IntegerParseStrategy.removeSeparator(str, thousandsSeparator));
        } catch (NumberFormatException e) {
            throw new ParseException("Invalid long value '" + str + "'", 0);
        }
    }
}

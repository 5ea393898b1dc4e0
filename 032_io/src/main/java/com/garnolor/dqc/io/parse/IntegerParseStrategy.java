/*
 * Parses and formats int column values. An optional digit-group separator is stripped before
 * Integer.valueOf, and values are formatted through a DecimalFormatter with "." as decimal
 * separator. parse wraps parseWithException and turns its ParseException into null.
 * removeSeparator is shared with the long and decimal strategies.
 */
package com.garnolor.dqc.io.parse;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.parse.DecimalFormatter;

import java.text.ParseException;

/**
 * Integer values, optionally with a thousands separator, e.g. "1 234" with separator " ".
 */
public class IntegerParseStrategy implements IParseStrategy {
    private final String thousandsSeparator;
    private final DecimalFormatter formatter;

    /**
     * @param thousandsSeparator separator of digit groups; empty or null for none
     */
    public IntegerParseStrategy(String thousandsSeparator) {
        this.thousandsSeparator = thousandsSeparator;
        this.formatter = new DecimalFormatter(".", thousandsSeparator);
    }

    @Override
    public synchronized String format(Object obj) {
        if (obj == null) {
            return "";
        }
        // Anything but a Number fails this cast with a ClassCastException.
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
            // With separator " ", "1 234" becomes "1234" and gives 1234. "3 000 000 000" exceeds
            // the int range, so valueOf throws and the text is reported as invalid. Blanks are not
            // trimmed unless they are the separator.
            return Integer.valueOf(removeSeparator(str, thousandsSeparator));
        } catch (NumberFormatException e) {
            throw new ParseException("Invalid integer value '" + str + "'", 0);
        }
    }

    /**
     * Removes the thousands separator from a number text.
     */
    static String removeSeparator(String str, String separator) {
        if (separator == null || separator.isEmpty()) {
            return str;
        }
        return StringUtil.strReplace(str, separator, "");
    }
}

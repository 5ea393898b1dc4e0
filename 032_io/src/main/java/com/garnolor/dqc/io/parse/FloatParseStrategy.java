package com.garnolor.dqc.io.parse;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.parse.DecimalFormatter;

import java.math.BigDecimal;
import java.text.ParseException;

/**
 * Decimal values (as {@link BigDecimal}) with the given decimal separator and an optional
 * thousands separator, e.g. "1.234,5" with separators "." and ",".
 */
public class FloatParseStrategy implements IParseStrategy {
    /**
     * Enough fraction digits to write any double value in full.
     */
    private static final int MAX_FRACTION_DIGITS = 340;

    private final String thousandsSeparator;
    private final String decimalSeparator;
    private final DecimalFormatter formatter;

    /**
     * @param thousandsSeparator separator of digit groups; empty or null for none
     * @param decimalSeparator separator of the fraction
     */
    public FloatParseStrategy(String thousandsSeparator, String decimalSeparator) {
        this.thousandsSeparator = thousandsSeparator;
        this.decimalSeparator = decimalSeparator;
        this.formatter = new DecimalFormatter(decimalSeparator, thousandsSeparator, MAX_FRACTION_DIGITS);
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
        // Separators are removed before the decimal separator is replaced; e.g. "1.234,5" with "."
        // and "," becomes "1234,5", then "1234.5".
        String s = IntegerParseStrategy.removeSeparator(str, thousandsSeparator);
        // Skipped for "." since the text already suits BigDecimal.
        if (decimalSeparator != null && !decimalSeparator.isEmpty() && !".".equals(decimalSeparator)) {
            s = StringUtil.strReplace(s, decimalSeparator, ".");
        }
        try {
            // BigDecimal keeps the digits exactly and also accepts an exponent, e.g. "1E3".
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            // The message shows the text as given, with its separators.
            throw new ParseException("Invalid float value '" + str + "'", 0);
        }
    }
}

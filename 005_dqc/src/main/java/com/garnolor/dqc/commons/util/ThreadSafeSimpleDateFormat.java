package com.garnolor.dqc.commons.util;

import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Extends original SimpleDateFormat class by thread safety functionality.
 * It contains only fix of only two functions - format() and parse()
 * Implemented fix:
 * >synchronized format(java.util.Date date, java.lang.StringBuffer toAppendTo, java.text.FieldPosition pos)
 * >synchronized parse(java.lang.String source, java.text.ParsePosition pos)
 */
public class ThreadSafeSimpleDateFormat extends SimpleDateFormat {
    /**
     * Used for serialization/deserialization.
     */
    private static final long serialVersionUID = -4435972912246796103L;

    /**
     * Overrides constructor from original SimpleDateFormat.
     *
     * @param pattern the pattern of this simple date format
     */
    public ThreadSafeSimpleDateFormat(final String pattern) {
        super(pattern);
    }

    /**
     * Overrides constructor from original SimpleDateFormat.
     *
     * @param pattern the pattern describing the date and time format
     * @param formatSymbols the date and time formatting symbols
     */
    public ThreadSafeSimpleDateFormat(final String pattern, final DateFormatSymbols formatSymbols) {
        super(pattern, formatSymbols);
    }

    /**
     * Overrides constructor from original SimpleDateFormat.
     *
     * @param pattern the pattern describing the date and time format
     * @param locale the locale whose date and time formatting symbols to
     *               use.
     */
    public ThreadSafeSimpleDateFormat(final String pattern, final Locale locale) {
        super(pattern, locale);
    }

    /**
     * Overrides format function from original SimpleDateFormat.
     *
     * Formats the given {@code Date} into a date/time string and appends the result to the
     * given {@code StringBuffer}.
     *
     * @param date      the time value to be formatted into a time string.
     * @param toAppendTo the string buffer for the returning time string.
     * @param pos       keeps track on the position of the field within the returned string.
     * @return          the formatted time string.
     */
    @Override
    public synchronized StringBuffer format(final Date date, final StringBuffer toAppendTo,
            final FieldPosition pos) {
        return super.format(date, toAppendTo, pos);
    }

    /**
     * Overrides parse function from original SimpleDateFormat.
     *
     * Parses text from a string to produce a Date.
     * <p>
     * The method attempts to parse text starting at the index given by
     * pos.
     * If parsing succeeds, then the index of pos is updated
     * to the index following the parsed text.
     * On error, the index is unchanged and the error index of pos is set to
     * the index at which the error occurred.
     *
     * @param text A String, part of which should be parsed.
     * @param pos A ParsePosition object with index and error
     * index information as described above.
     * @return A Date parsed from the string. In case of
     * error, returns null.
     * @exception NullPointerException if text or pos is null.
     */

    @Override
    public synchronized Date parse(final String text, final ParsePosition pos) {
        return super.parse(text, pos);
    }
}

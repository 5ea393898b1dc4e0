package com.garnolor.dqc.commons.xslt.functions;

import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Container for functions used in xslt.
 *
 */
public class XsltFunctions {

    /**
     * Convert String to Uppercase
     * @param str the string
     * @return upper case string
     */
    public static String toUpperCase(String str) {
        return str.toUpperCase();
    }

    /**
     * Remove accents from string.
     *
     * @see TextUtils#removeAccents(String)
     * @param str the string
     * @return string where all accented chars are removed
     */
    public static String removeAccents(String str) {
        return TextUtils.removeAccents(str);
    }

    /**
     * Convert string to lowercase
     * @param str the string
     * @return lowercase string
     */
    public static String toLowerCase(String str) {
        return str.toLowerCase();
    }

    /**
     * Regex match
     * @param str the input
     * @param regex the pattern
     * @return true if str matches pattern
     */
    public static boolean matches(String str, String regex) {
        return str.matches(regex);
    }

    /**
     * Replace all occurrences of pattern with replacement
     * @param str original string
     * @param regex regex pattern
     * @param repl replacement
     * @return replaced string
     */
    public static String replace(String str, String regex, String repl) {
        return str.replaceAll(regex, repl);
    }


    /**
     * Provides replacement if input string is empty
     * @param string   input string
     * @param replacement  replacement
     * @return input string if it is neither null nor empty, otherwise replacement
     */
    public static String nvl(String string, String replacement) {
        // An empty string is treated like null; a whitespace-only string is not.
        if ( (string == null) || (string.length() == 0) ) {
            return replacement;
        } else {
            return string;
        }
    }

    /**
     * Returns index of {@code what} in {@code where}
     * @param where string to search in
     * @param what string to search for
     * @return index of {@code what} in {@code where}, {@code 0} when not found or when {@code where = null} or
     *         {@code what = null}.
     */
    public static int indexOf(String where, String what) {
        if (where == null || what == null) {
            return 0;
        }
        // The result is 1-based, and 0 means not found, the same convention as the IndexOf
        // extension.
        return where.indexOf(what) + 1;
    }

    /**
     * Returns last index of {@code what} in {@code where}
     * @param where string to search in
     * @param what string to search for
     * @return last index of {@code what} in {@code where}, {@code 0} when not found or when {@code where = null} or
     *         {@code what = null}.
     */
    public static int lastIndexOf(String where, String what) {
        if (where == null || what == null) {
            return 0;
        }
        return where.lastIndexOf(what) + 1;
    }

    /**
     * Get min of two values.
     */
    public static double min(double a, double b) {
        return Math.min(a, b);
    }
    /**
     * Compare two inputted values, if one of them is a string. Logic is:
     * 1) try to parse string to double
     * 2) if not possible, then compare first value converted to string with lexicographical order.
     *
     * @see #min(String, double)
     * @see #min(String, String)
     */
    public static Object min(double a, String b) {
        try {
           Double bAsDouble = Double.parseDouble(b);
           return min(a, bAsDouble);
        } catch (NumberFormatException ex) {}
        // compare as string
        String aAsString = String.valueOf(a);
        // Once b fails to parse as a number, a is compared in its String.valueOf form. For
        // example, 2.0 becomes "2.0", which is compared lexicographically with b, and the return
        // type is then a String.
        return aAsString.compareTo(b) <= 0 ? aAsString : b;
    }

    /**
     * Compare two inputted values, if one of them is a string. Logic is:
     * 1) try to parse string to double
     * 2) if not possible, then compare first value converted to string with lexicographical order.
     *
     * @see #min(double, String)
     * @see #min(String, String)
     */
    public static Object min(String a, double b) {
        // The arguments are swapped to reuse min(double, String); string results still come from
        // the same comparison.
        return min(b, a);
    }

    /**
     * Compare two inputted values, if one of them is a string. Logic is:
     * 1) try to parse string to double
     * 2) if not possible, then compare first value converted to string with lexicographical order.
     *
     * @see #min(double, String)
     * @see #min(String, double)
     */
    public static Object min(String a, String b) {
        try {
            Double aAsDouble = Double.parseDouble(a);
            Double bAsDouble = Double.parseDouble(b);
            // Both strings must parse for a numeric comparison; if either fails, both are compared
            // as strings. For example, "10" and "9" compare as 9.0 < 10.0 numerically, but "10"
            // and "x" fall back to string comparison.
            return min(aAsDouble, bAsDouble);
        } catch (NumberFormatException ex) {}
        // compare as strings
        return a.compareTo(b) <= 0 ? a : b;
    }


    /**
     * Get max of two values.
     */
    public static double max(double a, double b) {
        return Math.max(a, b);
    }
    /**
     * Compare two inputted values, if one of them is a string. Logic is:
     * 1) try to parse string to double
     * 2) if not possible, then compare first value converted to string with lexicographical order.
     *
     * @see #max(String, double)
     * @see #max(String, String)
     */
    public static Object max(double a, String b) {
        try {
           Double bAsDouble = Double.parseDouble(b);
           return max(a, bAsDouble);
        } catch (NumberFormatException ex) {}
        // compare as string
        String aAsString = String.valueOf(a);
        // This mirrors min(double, String): if b is not numeric, a's String.valueOf form is
        // compared lexicographically with b.
        return aAsString.compareTo(b) >= 0 ? aAsString : b;
    }

    /**
     * Compare two inputted values, if one of them is a string. Logic is:
     * 1) try to parse string to double
     * 2) if not possible, then compare first value converted to string with lexicographical order.
     *
     * @see #max(double, String)
     * @see #max(String, String)
     */
    public static Object max(String a, double b) {
        return max(b, a);
    }

    /**
     * Compare two inputted values, if one of them is a string. Logic is:
     * 1) try to parse string to double
     * 2) if not possible, then compare first value converted to string with lexicographical order.
     *
     * @see #max(double, String)
     * @see #max(String, double)
     */
    public static Object max(String a, String b) {
        try {
            Double aAsDouble = Double.parseDouble(a);
            Double bAsDouble = Double.parseDouble(b);
            // A NumberFormatException from either parse falls through to the string comparison
            // below.
            return max(aAsDouble, bAsDouble);
        } catch (NumberFormatException ex) {}
        // compare as strings
        return a.compareTo(b) >= 0 ? a : b;
    }

    /**
     * Returns current date.
     *
     * @return current date in SOAP format.
     */
    public static String currentDate() {
        return DateUtil.formatSoapDate(new Date());
    }

    /**
     * Computes difference between dates with {@link DateUtil#dateDiff(Date, Date, int)}.
     *
     * @param args1 first date in SOAP format
     * @param args2 second date in SOAP format
     * @param timeUnit {@code d} - day, {@code m} - minute, {@code s} - seconds, {@code M} - month, {@code Y} - year,
     *        {@code h} - hour.
     * @return difference between {@code args1} and {@code args2} in specified {@code timeUnit}.
     */
    public static long dateDiff(String args1, String args2, char timeUnit) {
        Date date1 = DateUtil.parseSoapDate(args1);
        if (date1 == null) {
            throw new IllegalArgumentException("First argument '" + args1 + "' can't be parsed as soap date.");
        }
        Date date2 = DateUtil.parseSoapDate(args2);
        if (date2 == null) {
            throw new IllegalArgumentException("Second argument '" + args2 + "' can't be parsed as soap date.");
        }
        int calendarField = translateCalendarField(timeUnit);
        // intValue narrows the difference before it is widened back to long, so very large
        // differences, such as seconds over many decades, lose their high bits.
        return DateUtil.dateDiff(date1, date2, calendarField).intValue();
    }

    /**
     * Translates time unit constants to java.util constants for Calendar.
     *
     * @param timeUnit char with time unit symbol
     * @return constant for time unit
     * @throws IllegalArgumentException if the timeUnit is unknown (it is not defined value).
     */
    private static int translateCalendarField(char timeUnit) {
        int calendarField;
        // The unit letters are case-sensitive: 'm' means minute and 'M' means month.
        switch (timeUnit) {
            case 'd':
                calendarField = Calendar.DATE; break;
            case 'm':
                calendarField = Calendar.MINUTE; break;
            case 's':
                calendarField = Calendar.SECOND; break;
            case 'M':
                calendarField = Calendar.MONTH; break;
            case 'Y':
                calendarField = Calendar.YEAR; break;
            case 'h':
                calendarField = Calendar.HOUR_OF_DAY; break;
            default:
                throw new IllegalArgumentException("Time unit '" + timeUnit + "' is not unknown. "
                        + "Use d - day, m - minute, s - seconds, M - month, Y - year, h - hour.");
        }
        return calendarField;
    }

    /**
     * Adds {@code plus} of {@code timeUnit} to {@code args1}
     *
     * @param args1 date in SOAP format
     * @param plus number of time units to add
     * @param timeUnit d - day, m - minute, s - seconds, M - month, Y - year, h - hour
     * @return Date in SOAP format that has the result.
     */
    public static String dayAdd(String args1, int plus, char timeUnit) {
        // dayAdd accepts every time unit, not only days, because it simply delegates to dateAdd.
        return dateAdd(args1, plus, timeUnit);
    }

    /**
     * Adds {@code value} of {@code timeUnit} to {@code inDate}
     *
     * @param inDate date in SOAP format
     * @param value number of time units to add
     * @param timeUnit d - day, m - minute, s - seconds, M - month, Y - year, h - hour
     * @return Date in SOAP format that has the result.
     */
    public static String dateAdd(String inDate, int value, char timeUnit) {
        Date date1 = DateUtil.parseSoapDate(inDate);
        if (date1 == null) {
            throw new IllegalArgumentException("First argument '" + inDate + "' can't be parsed as soap date.");
        }
        int calendarField = translateCalendarField(timeUnit);
        Date resultDate = DateUtil.datetimeAdd(date1, value, calendarField);
        return DateUtil.formatSoapDate(resultDate);
    }

    /**
     * Parses {@code dateTime} with {@code format} and returns it as SOAP date String
     * @param dateTime date time string
     * @param format format of {@code dateTime}
     * @return date in SOAP format, or null if {@code dateTime} can't be parsed
     */
    public static String toDate(String dateTime, String format){
        // The parse below may throw a ParseException, which gives null; a null dateTime or format
        // is not handled here.
        ThreadSafeSimpleDateFormat formatter = new ThreadSafeSimpleDateFormat(format);
        Date date;
        try {
            date = formatter.parse(dateTime);
            return DateUtil.formatSoapDate(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats input {@code date} with {@code format}.
     *
     * @param date date in SOAP format
     * @param format format as specified in {@link java.text.SimpleDateFormat}.
     * @return formatted date, the input itself if it is null or empty string, or null if it can't be parsed.
     */
    public static String formatDate(String date, String format) {
        // Only format is checked for null up front; date is checked after it.
        if (format == null) {
            throw new IllegalArgumentException("Format must not be null.");
        }
        // Null or empty input is passed back unchanged, while an unparsable non-empty date gives
        // null.
        if (date == null || "".equals(date)) {
            return date;
        }
        Date parsed = DateUtil.parseSoapDate(date);
        if (parsed == null) {
            return null;
        }
        ThreadSafeSimpleDateFormat formatter = new ThreadSafeSimpleDateFormat(format);
        return formatter.format(parsed);
    }

    /**
     * Trims string passed in though one parameter
     * @param s string
     * @return trimmed string, null for null input
     */
    public static String trim(String s){
        if (s == null){
            return null;
        } else {
            return s.trim();
        }
    }
}

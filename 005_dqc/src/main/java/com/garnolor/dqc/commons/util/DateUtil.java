package com.garnolor.dqc.commons.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Date utilities: the internal ("US") text form of dates, the SOAP (xsd:dateTime) and HTTP forms
 * and calendar arithmetic used by the date functions.
 * <p>
 * The internal form of a date with time is {@value #US_DATE_FORMAT}, of a day {@value #US_DAY_FORMAT}.
 * Parsing also accepts the time with milliseconds, without seconds, or no time at all.
 * </p>
 */
public class DateUtil {

    /** Internal format of a date with time */
    public static final String US_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Internal format of a day */
    public static final String US_DAY_FORMAT = "yyyy-MM-dd";
    /** Internal format of a date with time, date and time separated by 'T' */
    public static final String US_DATE_WITH_SEPARATOR_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /** Formats accepted when parsing the internal form, tried in this order */
    private static final String[] US_PARSE_FORMATS = {
            "yyyy-MM-dd HH:mm:ss.SSS", US_DATE_FORMAT, "yyyy-MM-dd HH:mm", US_DATE_WITH_SEPARATOR_FORMAT, US_DAY_FORMAT
    };
    /** SOAP (xsd:dateTime) format */
    private static final String SOAP_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private static final long MS_SECOND = 1000L;
    private static final long MS_MINUTE = 60 * MS_SECOND;
    /**
     * 3,600,000 ms.
     */
    private static final long MS_HOUR = 60 * MS_MINUTE;

    private DateUtil() {
    }

    ///////////////////////////////////////////////////////////////////////
    // Formatting and parsing
    ///////////////////////////////////////////////////////////////////////

    /**
     * Formats a date in the internal form {@value #US_DATE_FORMAT}; null gives null.
     */
    public static String formatUsDate(Date date) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. All these
        // formats use the default time zone.
        return date == null ? null : new SimpleDateFormat(US_DATE_FORMAT).format(date);
    }

    /**
     * Formats a day in the internal form {@value #US_DAY_FORMAT}; null gives null.
     */
    public static String formatUsDay(Date date) {
        return date == null ? null : new SimpleDateFormat(US_DAY_FORMAT).format(date);
    }

    /**
     * Formats a date as {@value #US_DATE_WITH_SEPARATOR_FORMAT}; null gives null.
     */
    public static String formatUsDateWithSeparator(Date date) {
        return date == null ? null : new SimpleDateFormat(US_DATE_WITH_SEPARATOR_FORMAT).format(date);
    }

    /**
     * Parses a date in the internal form.
     *
     * @return the date, null if the text is null, empty or not in the internal form
     */
    public static Date parseUsDate(String s) {
        // Blank and malformed text both give null, so callers cannot tell them apart.
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return parseUsDateWithException(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses a date in the internal form.
     *
     * @throws ParseException if the text is not in the internal form
     */
    public static Date parseUsDateWithException(String s) throws ParseException {
        if (s == null) {
            throw new ParseException("Null date", 0);
        }
        String text = s.trim();
        for (String fmt : US_PARSE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(fmt);
            // Non-lenient, so an invalid day such as day 30 in February is rejected instead of
            // rolling over into March.
            sdf.setLenient(false);
            try {
                // fullyParse requires the whole text to be consumed, so the day format cannot
                // accept a text with a time by ignoring the time.
                return fullyParse(sdf, text);
            } catch (ParseException e) {
                // try the next format
            }
        }
        // Reports the untrimmed text.
        throw new ParseException("Unparseable date: \"" + s + "\" (expected " + US_DATE_FORMAT + ")", 0);
    }

    /**
     * Parses a date by the format; the whole text must be used.
     *
     * @throws ParseException if the text or a part of it cannot be parsed
     */
    public static Date fullyParse(DateFormat format, String s) throws ParseException {
        ParsePosition pos = new ParsePosition(0);
        // This overload does not throw; it returns null and sets the error index.
        Date d = format.parse(s, pos);
        if (d == null) {
            throw new ParseException("Unparseable date: \"" + s + "\"", pos.getErrorIndex());
        }
        // Without this check, text with trailing characters after a valid date would be accepted.
        if (pos.getIndex() != s.length()) {
            throw new ParseException("Unparseable date: \"" + s + "\" (extra text)", pos.getIndex());
        }
        return d;
    }

    /**
     * Parses a date given either as milliseconds since the epoch, in the internal form or in the
     * SOAP form.
     *
     * @return the date, null for null, empty or unparseable text
     */
    public static Date flexParseInternal(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String text = s.trim();
        // Any all-digit text is read as epoch milliseconds: "20200102" becomes 20,200,102 ms,
        // which is 5:36:40.102 after the epoch, not a day.
        if (text.matches("-?\\d+")) {
            return new Date(Long.parseLong(text));
        }
        Date d = parseUsDate(text);
        // The SOAP form is tried only when the internal form fails; it adds texts with a zone
        // offset, such as a trailing "Z".
        return d != null ? d : parseSoapDate(text);
    }

    /**
     * Formats a date as xsd:dateTime ({@value #SOAP_DATE_FORMAT}); null gives null.
     */
    public static String formatSoapDate(Date date) {
        return date == null ? null : new SimpleDateFormat(SOAP_DATE_FORMAT).format(date);
    }

    /**
     * Parses an xsd:dateTime or xsd:date text.
     *
     * @return the date, null if the text is null or not a valid xsd:dateTime/xsd:date
     */
    public static Date parseSoapDate(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(s.trim()).toGregorianCalendar().getTime();
        } catch (IllegalArgumentException | DatatypeConfigurationException e) {
            return null;
        }
    }

    /**
     * Formats a date for HTTP headers (RFC 1123, GMT); null gives null.
     */
    public static String formatHttpDate(Date date) {
        // RFC_1123_DATE_TIME prints a zero offset as "GMT", as HTTP headers expect.
        return date == null ? null : DateTimeFormatter.RFC_1123_DATE_TIME.format(date.toInstant().atZone(ZoneOffset.UTC));
    }

    /**
     * Formats a time span given in milliseconds as {@code h:mm:ss.SSS}.
     */
    public static String formatElapsedTime(long millis) {
        // The sign is kept apart so that every field is non-negative. For example, 3,723,004 gives
        // "1:02:03.004" and -1,500 gives "-0:00:01.500". Hours are not capped: 90,000,000 gives
        // "25:00:00.000".
        String sign = millis < 0 ? "-" : "";
        long ms = Math.abs(millis);
        return String.format("%s%d:%02d:%02d.%03d", sign, ms / MS_HOUR, (ms % MS_HOUR) / MS_MINUTE,
                (ms % MS_MINUTE) / MS_SECOND, ms % MS_SECOND);
    }

    ///////////////////////////////////////////////////////////////////////
    // Calendar arithmetic
    ///////////////////////////////////////////////////////////////////////

    /**
     * Creates a date (midnight) from year, month (1 = January) and day of month.
     */
    public static Date constructDate(int year, int month, int day) {
        // Calendar months are zero-based. The calendar is lenient, so month 13 rolls into January
        // of the next year. The result is local midnight.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    /**
     * Returns the date with the time set to 00:00:00.000; null gives null.
     */
    public static Date clearTime(Date date) {
        return dateTrunc(date, Calendar.DATE);
    }

    /**
     * Truncates the date to the start of the given calendar field, e.g. {@link Calendar#MONTH}
     * gives the first day of the month at 00:00:00.000; null gives null.
     *
     * @param field one of {@link Calendar#YEAR}, {@link Calendar#MONTH}, {@link Calendar#DATE},
     *            {@link Calendar#HOUR_OF_DAY}, {@link Calendar#MINUTE}, {@link Calendar#SECOND}
     */
    public static Date dateTrunc(Date date, int field) {
        if (date == null) {
            return null;
        }
        // Uses the default time zone, so truncating to a day gives local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Each case falls through, so a coarser field also clears every finer one; YEAR yields
        // January 1 at 00:00:00.000.
        switch (field) {
            case Calendar.YEAR:
                c.set(Calendar.MONTH, Calendar.JANUARY);
                // fall through
            case Calendar.MONTH:
                c.set(Calendar.DAY_OF_MONTH, 1);
                // fall through
            case Calendar.DATE:
                // HOUR_OF_DAY rather than HOUR, so afternoon times go to midnight and not to noon.
                c.set(Calendar.HOUR_OF_DAY, 0);
                // fall through
            case Calendar.HOUR_OF_DAY:
            // HOUR is treated the same as HOUR_OF_DAY.
            case Calendar.HOUR:
                c.set(Calendar.MINUTE, 0);
                // fall through
            case Calendar.MINUTE:
                c.set(Calendar.SECOND, 0);
                // fall through
            case Calendar.SECOND:
                c.set(Calendar.MILLISECOND, 0);
                break;
            default:
                throw new IllegalArgumentException("Unsupported date field: " + field);
        }
        return c.getTime();
    }

    /**
     * Returns the value of the calendar field of the date; months count from 1 (January).
     * Null gives null.
     */
    public static Integer datePart(Date date, int field) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int v = c.get(field);
        // Only MONTH is shifted. Other fields are returned as Calendar numbers them, e.g.
        // DAY_OF_WEEK 1 is Sunday.
        return field == Calendar.MONTH ? v + 1 : v;
    }

    /**
     * Adds an amount of the calendar field to the date; a null date or amount gives null.
     */
    public static Date datetimeAdd(Date date, Integer amount, int field) {
        if (date == null || amount == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add clamps the day of month: January 31 plus one month gives the last day of
        // February.
        c.add(field, amount);
        return c.getTime();
    }

    /**
     * Adds an amount of the calendar field to a day; the result is a day (time cleared).
     * A null date or amount gives null.
     */
    public static Date dayAdd(Date date, Integer amount, int field) {
        // The time is cleared after adding, so adding hours that cross midnight lands on the new
        // day.
        return clearTime(datetimeAdd(date, amount, field));
    }

    /**
     * Returns the difference {@code end - start} in whole units of the calendar field: years and
     * months by the calendar, days by the calendar days, hours/minutes/seconds by elapsed time.
     * A null date gives null.
     */
    public static Integer dateDiff(Date start, Date end, int field) {
        if (start == null || end == null) {
            return null;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(start);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(end);
        long diff;
        switch (field) {
            case Calendar.YEAR:
                // Compares only the year numbers: December 31 to the next January 1 gives 1.
                diff = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
                break;
            case Calendar.MONTH:
                // Counts month numbers only. One year and two months apart gives 12 + 2 = 14, even
                // if the day of month has not been reached.
                diff = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12L + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
                break;
            case Calendar.DATE:
                // Counts local calendar days, so 23:59 to 00:01 the next day gives 1, whatever the
                // length of the day.
                diff = getDaysSinceEpoch(end) - getDaysSinceEpoch(start);
                break;
            case Calendar.HOUR_OF_DAY:
            case Calendar.HOUR:
                // Integer division truncates toward zero: 59 minutes gives 0 hours and -90 minutes
                // gives -1.
                diff = (end.getTime() - start.getTime()) / MS_HOUR;
                break;
            case Calendar.MINUTE:
                diff = (end.getTime() - start.getTime()) / MS_MINUTE;
                break;
            case Calendar.SECOND:
                diff = (end.getTime() - start.getTime()) / MS_SECOND;
                break;
            default:
                throw new IllegalArgumentException("Unsupported date field: " + field);
        }
        // The int result cannot hold spans over Integer.MAX_VALUE units, which is about 68 years
        // in seconds.
        return (int) diff;
    }

    /**
     * Returns the number of days from 1970-01-01 to the (local) day of the date.
     */
    public static int getDaysSinceEpoch(Date date) {
        // The day is taken in the system default zone, matching the Calendar-based methods.
        return (int) date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    /**
     * Returns the (local) midnight of the day that is the given number of days after 1970-01-01;
     * null gives null.
     */
    public static Date getDateFromDaysSinceEpoch(Integer days) {
        if (days == null) {
            return null;
        }
        // Inverse of getDaysSinceEpoch. If local midnight does not exist because of a
        // daylight-saving gap, the day starts at the first valid local time.
        return Date.from(LocalDate.ofEpochDay(days).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}

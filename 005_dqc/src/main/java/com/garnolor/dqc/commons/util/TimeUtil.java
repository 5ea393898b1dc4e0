package com.garnolor.dqc.commons.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time utilities.
 */
public class TimeUtil {

    /**
     * Available time parsers.
     */
    private static final List<ITimeParser> parsers = new ArrayList<ITimeParser>();

    static {
        parsers.add(new TimeParser("days", Calendar.DAY_OF_YEAR));
        parsers.add(new TimeParser("weeks", Calendar.WEEK_OF_YEAR));
        parsers.add(new TimeParser("months", Calendar.MONTH));
        parsers.add(new TimeParser("years", Calendar.YEAR));
    }

    /**
     * Process word to time and date conversion. It uses {@link java.util.Calendar} usually from current time.
     *
     * @param input String to parse.
     * @return Parsed Date or null for unknown input format.
     */
    public static Date strtotime(final String input) {
        // The parsers are tried in turn and the first match wins; the keywords do not overlap, so
        // the order has no effect on the result. A null timeBase means the current time.
        for (ITimeParser parser : parsers) {
            Date date = parser.parseTime(input, null);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Process word to time and date conversion using {@link java.util.Calendar}.
     *
     * @param input String to parse.
     * @param timeBase Calendar's base reference date.
     * @return Parsed Date or null for unknown input format.
     */
    public static Date strtotime(final String input, final Date timeBase) {
        for (ITimeParser parser : parsers) {
            Date date = parser.parseTime(input, timeBase);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Simple parser for time expressions like -/+ x {days | weeks | months | years}
     */
    private static class TimeParser implements ITimeParser {
        /**
         * Pattern for this parser.
         */
        private final Pattern pattern;

        /**
         * One time field expressed by {@link java.util.Calendar} fields.
         */
        private final int calendarField;

        /**
         * Constructor.
         *
         * @param keyword String keyword.
         * @param calendarField Resolved time field.
         */
        public TimeParser(final String keyword, final int calendarField) {
            // matches() needs the whole input to be a signed integer, one space and the keyword,
            // e.g. "-3 weeks"; numbers beyond int range make parseInt throw.
            this.pattern = Pattern.compile("([\\-\\+]?\\d+) " + keyword);
            this.calendarField = calendarField;
        }

        @Override
        public Date parseTime(final String input, final Date timeBase) {
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                int d = Integer.parseInt(matcher.group(1));
                Calendar c = Calendar.getInstance();
                if (timeBase != null) {
                    c.setTime(timeBase);
                }
                // Calendar.add rolls larger fields, so "1 months" from Jan 31 gives the last day
                // of February.
                c.add(calendarField, d);
                return c.getTime();
            }
            return null;
        }
    }

    /**
     * Various time parser interface.
     */
    private interface ITimeParser {
        /**
         * Parse time.
         *
         * @param input Input string to parse.
         * @param timeBase Calendar base date.
         * @return Parsed date or null if it can't be recognized by this parser.
         */
        Date parseTime(String input, Date timeBase);
    }

    /**
     * Formats time in format h:mi:se.ms, e.g. 123:59:59.999 - we can't use {@link java.text.SimpleDateFormat} because
     * such date could be out of {@link java.util.Date} range!
     *
     * @param time Time in milliseconds to format.
     * @return String in format h:mi:se.ms
     */
    public static String formatTime(final long time) {
        // Example: 3723004 ms gives "1:02:03.004". Hours are not wrapped at 24; a negative time
        // gives negative fields, which zpad does not pad the same way.
        long x = time;
        long ms = x % 1000;
        x = x / 1000;
        long s = x % 60;
        x = x / 60;
        long m = x % 60;
        x = x / 60;
        long h = x;
        return h + ":" + zpad(m, 2) + ":" + zpad(s, 2) + "." + zpad(ms, 3);
    }

    private static String zpad(final long value, final int len) {
        String vs = Long.toString(value);
        StringBuilder sb = new StringBuilder();
        // Pads only up to len; longer values are returned whole.
        while (sb.length() + vs.length() < len) {
            sb.append('0');
        }
        return sb.append(vs).toString();
    }
}

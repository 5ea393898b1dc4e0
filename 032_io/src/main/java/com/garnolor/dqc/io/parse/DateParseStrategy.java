package com.garnolor.dqc.io.parse;

import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Dates in a given format. The whole text must be a date; a lenient format also takes field
 * values out of range, e.g. month 13.
 */
public class DateParseStrategy implements IParseStrategy {
    private final DateFormat df;

    /**
     * @param format date format pattern
     * @param locale locale name (e.g. en_US) of the format symbols; null for the default locale
     * @param lenient whether the parse is lenient
     */
    public DateParseStrategy(String format, String locale, boolean lenient) {
        this(locale == null
                ? new ThreadSafeSimpleDateFormat(format)
                : new ThreadSafeSimpleDateFormat(format, LocaleUtil.getLocale(locale)));
        df.setLenient(lenient);
    }

    /**
     * The format is used as given, with its own lenient setting.
     */
    public DateParseStrategy(DateFormat df) {
        this.df = df;
    }

    @Override
    public String format(Object obj) {
        if (obj == null) {
            return "";
        }
        // A value that is not a Date throws ClassCastException.
        return df.format((Date) obj);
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
        // parse(String) would accept trailing text such as "31.01.2020xyz"; the position lets that
        // be rejected below.
        ParsePosition pos = new ParsePosition(0);
        Date d = df.parse(str, pos);
        if (d == null) {
            // The error index tells where parsing stopped.
            throw new ParseException("Unparseable date: \"" + str + "\"", pos.getErrorIndex());
        }
        // Text left after a valid date makes the whole value invalid.
        if (pos.getIndex() < str.length()) {
            throw new ParseException("Unparseable date: \"" + str + "\"", pos.getIndex());
        }
        return d;
    }
}

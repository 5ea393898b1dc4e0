package com.garnolor.dqc.web.console;

import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class with few small utility methods.
 * 
 */
public class WebConsoleUtils {

    /** Date template used as default format */
    private static final String DEF_DATE_TEMPLATE = "yy-MM-dd HH:mm:ss";
    private static final ThreadSafeSimpleDateFormat DEF_FORMAT = new ThreadSafeSimpleDateFormat(DEF_DATE_TEMPLATE);

    /**
     * Creates path from {@code prefix} and {@code element} name. The newly constructed path is
     * escaped according to {@link PathElementEscaper}.
     *
     * @param prefix path before the transformed {@code element}
     * @param element filesystem object to convert into escaped version
     * @return path or {@code prefix} when element is null
     */
    public static String makeEscapedPath(String prefix, String element) {
        // Both arguments may be null, and two nulls give "". For example, prefix "a/" and element
        // "b" give "a/" plus the escaped "b" plus "/".
        StringBuilder path = new StringBuilder();
        if (prefix != null) {
            path.append(prefix);
        }
        if (element != null) {
            path.append(PathElementEscaper.escapeElement(element)).append("/");
        }
        return path.toString();
    }

    /**
     * Formats date into {@code yy-MM-dd HH:mm:ss} format. When {@code date} is {@code null} then
     * {@code nullValue} string is returned.
     *
     * @param date to be formated
     * @param nullValue returned when given date is {@code null}
     * @return formated date or {@code nullValue}
     */
    public static String safeFormatDate(Date date, String nullValue) {
        return safeFormatDate(date, null, nullValue);
    }

    /**
     * Formats date into {@code format} or default pattern {@code yy-MM-dd HH:mm:ss}. When
     * {@code date} is {@code null} then {@code nullValue} string is returned.
     *
     * @param date to be formated
     * @param pattern {@link SimpleDateFormat} pattern
     * @param nullValue returned when given date is {@code null}
     * @return formated date or {@code nullValue}
     */
    public static String safeFormatDate(Date date, String pattern, String nullValue) {
        // A null date returns nullValue unchanged, and nullValue may itself be null.
        if (date == null) {
            return nullValue;
        }
        // A null pattern uses the shared default formatter. Any other pattern builds a new
        // formatter on every call.
        SimpleDateFormat format = DEF_FORMAT;
        if (pattern != null) {
            format = new ThreadSafeSimpleDateFormat(pattern);
        }
        return format.format(date);
    }
}

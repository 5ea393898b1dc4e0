package com.garnolor.dqc.commons.logging.appenders;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.util.Date;

/**
 * Logger record formatter.
 *
 */
public class LoggerRecordFormatter {
    /**
     * The trailing space in both patterns separates the date from the level tag.
     */
    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss ";
    private static final String DATE_FORMAT_MS = "dd.MM.yyyy HH:mm:ss.SSS ";
    private final ThreadSafeSimpleDateFormat df;

    public LoggerRecordFormatter() {
        this(false);
    }

    /**
     * Creates logger record formatter.
     *
     * @param logMillis     sets if logging millis is enabled
     */
    public LoggerRecordFormatter(boolean logMillis) {
        this.df = new ThreadSafeSimpleDateFormat(logMillis ? DATE_FORMAT_MS : DATE_FORMAT);
    }

    /**
     * Formats specified data to log record.
     *
     * @param date  specified date
     * @param level specified level
     * @param msg   specified message
     * @param prefix specified prefix
     * @return formatted log recode for specified data
     */
    public String format(Date date, Level level, String msg, String prefix) {
        FastStringBuffer fsb = new FastStringBuffer(df.format(date));

        // Tags are padded to the same width so messages line up, e.g. "[INFO]    " and "[WARNING]
        // " are both 10 characters; OFF and ALL get no tag.
        switch (level) {
            case DEBUG:
                fsb.append("[DEBUG]   ");
                break;
            case FATAL:
                fsb.append("[FATAL]   ");
                break;
            case INFO:
                fsb.append("[INFO]    ");
                break;
            case WARNING:
                fsb.append("[WARNING] ");
                break;
            default:
                break;
        }

        // A null prefix adds nothing, while an empty prefix still adds one space before the
        // message.
        if (prefix != null) {
            fsb.append(prefix).append(' ');
        }

        fsb.append(msg);

        return fsb.toString();
    }

    /**
     * Formats specified data to log record.
     *
     * @param level  specified level
     * @param msg    specified message
     * @param prefix specified prefix
     * @return formatted log recode for specified data
     */
    public String format(Level level, String msg, String prefix) {
        return format(new Date(), level, msg, prefix);
    }

    /**
     * Formats specified data to log record.
     *
     * @param l     specified level
     * @param msg   specified message
     * @return formatted log recode for specified data
     */
    public String format(Level l, String msg) {
        return format(l, msg, null);
    }
}

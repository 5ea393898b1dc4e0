/*
 * Formats a java.util.logging record as text: a header of date, level name, source class or logger
 * name and an optional method name, then the message and a line separator. The date pattern,
 * separators and an optional message transformer are read once from the config object at
 * construction. One Date and one StringBuilder are reused across calls, so each call resets and
 * refills the same buffer.
 */
package com.garnolor.dqc.commons.logging.handlers;

import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Custom log formatter for changing formats of single logging messages. This class is not
 * thread-safe and needs synchronization around {@link #format(LogRecord)} method to be safe to use.
 */
public class ExtendedFormatter extends Formatter {
    private final SimpleDateFormat dateFormat;
    private final Date date = new Date();
    private final StringBuilder sb = new StringBuilder();
    private final String lineSeparator;
    private final String headerFieldSeparator;
    private final String headerDataSeparator;
    private final IMessageTransformer translator;

    /**
     * The asserts run only when assertions are enabled; without them a null separator would be
     * appended as the text "null".
     */
    public ExtendedFormatter(IExtendedFormatterConfig config) {
        assert config.getDateFormat() != null : "date format must be set";
        this.dateFormat = new ThreadSafeSimpleDateFormat(config.getDateFormat());

        assert config.getLineSeparator() != null : "lineSeparator must be set";
        this.lineSeparator = config.getLineSeparator();

        assert config.getHeaderFieldSeparator() != null : "headerFieldSeparator must be set";
        this.headerFieldSeparator = config.getHeaderFieldSeparator();

        assert config.getHeaderDataSeparator() != null : "headerDataSeparator must be set";
        this.headerDataSeparator = config.getHeaderDataSeparator();

        // May be null, in which case the message is appended unchanged.
        this.translator = config.getMessageTransformer();
    }

    @Override
    public String format(LogRecord record) {
        // Clears text left from the previous record before building this one.
        sb.setLength(0);

        // Header : date, level, class or logger name, method, message
        date.setTime(record.getMillis());
        sb.append(dateFormat.format(date));
        sb.append(headerFieldSeparator);
        sb.append(record.getLevel().getName());
        // The source class takes precedence, and the logger name is used only when no class is
        // recorded.
        if (record.getSourceClassName() != null) {
            sb.append(headerFieldSeparator);
            sb.append(record.getSourceClassName());
        } else {
            sb.append(headerFieldSeparator);
            sb.append(record.getLoggerName());
        }
        if (record.getSourceMethodName() != null) {
            sb.append(headerFieldSeparator);
            sb.append(record.getSourceMethodName());
        }
        // With the ExtendedFormatterInfo defaults of " " and ": ", a line reads "<date> INFO
        // com.x.Foo run: message" followed by "\n".
        sb.append(headerDataSeparator);

        // formatMessage applies the record's resource bundle and parameters before the transformer
        // sees the text.
        String value = formatMessage(record);
        if (translator != null) {
            value = translator.transform(value);
        }
        sb.append(value);
        sb.append(lineSeparator);

        // A new String is returned, so the builder can safely be cleared on the next call.
        return sb.toString();
    }
}

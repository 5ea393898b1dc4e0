package com.garnolor.dqc.commons.logging.handlers;

import java.util.logging.Formatter;

/**
 * {@link FormatterInfo} implementation for creating {@link ExtendedFormatter} instances.
 */
public class ExtendedFormatterInfo extends FormatterInfo implements IExtendedFormatterConfig {
    // Default values
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * These defaults build a header like "date LEVEL class method: " followed by the message on
     * one line.
     */
    private static final String SEPARATOR_FIELD = " ";
    private static final String SEPARATOR_DATA = ": ";
    private static final String SEPARATOR_LINE = "\n";

    private String dateFormat = DEFAULT_DATE_FORMAT;
    private String lineSeparator = SEPARATOR_LINE;
    private String headerFieldSeparator = SEPARATOR_FIELD;
    private String headerDataSeparator = SEPARATOR_DATA;
    /**
     * The default transformer collapses newlines so each record takes exactly one line. Set it to
     * null to keep multi-line messages.
     */
    private IMessageTransformer messageTransformer = new SingleLineTranslator();

    /**
     * Format date - date format defined as {@link SimpleDateFormat}, default value is
     * {@value #DEFAULT_DATE_FORMAT}.
     */
    @Override
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * No validation happens here; a bad pattern or null surfaces only when a formatter is created.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Logging message line separator, default value is {@value #SEPARATOR_LINE}.
     */
    @Override
    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    /**
     * Header field separator, default value is {@value #SEPARATOR_FIELD}.
     */
    @Override
    public String getHeaderFieldSeparator() {
        return headerFieldSeparator;
    }

    public void setHeaderFieldSeparator(String headerFieldSeparator) {
        this.headerFieldSeparator = headerFieldSeparator;
    }

    /**
     * Header data separator, default value is {@value #SEPARATOR_DATA}.
     */
    @Override
    public String getHeaderDataSeparator() {
        return headerDataSeparator;
    }

    public void setHeaderDataSeparator(String headerDataSeparator) {
        this.headerDataSeparator = headerDataSeparator;
    }

    @Override
    public IMessageTransformer getMessageTransformer() {
        return messageTransformer;
    }

    public void setMessageTransformer(IMessageTransformer messageTransformer) {
        this.messageTransformer = messageTransformer;
    }

    /**
     * Create {@link ExtendedFormatter} instance.
     */
    @Override
    public Formatter createFormatter() {
        // Each call builds a fresh, unshared formatter from the current settings, so setter
        // changes after this call do not affect it.
        return new ExtendedFormatter(this);
    }
}

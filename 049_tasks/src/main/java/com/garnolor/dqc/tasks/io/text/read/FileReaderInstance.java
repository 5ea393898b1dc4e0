/*
 * Reads a text file, possibly compressed, through a supplied line provider and turns each parsed
 * line into a record that is sent to a queue in batches of 25. The constructor builds one Field
 * per configured column. Ignored columns share a no-op instance, DATETIME and DAY columns get a
 * date field with a lenient fallback, and all other columns get a parsing field that writes
 * through a binding. run opens the stream through getStream and openStream, then passes each line
 * to processRecord. processRecord checks the line's status bits and value count against the field
 * count, asking the shared error handling strategy how to fix problems, before each field parses
 * its value. Whether the loop ends normally or on a StopProcessingException, the batcher is
 * flushed, the provider closed, errors summarised and the strategy reset.
 */
package com.garnolor.dqc.tasks.io.text.read;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.filesystem.FileUtil;
import com.garnolor.dqc.io.line.ILineProvider;
import com.garnolor.dqc.io.line.ParsedLine;
import com.garnolor.dqc.io.parse.DateParseStrategy;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.io.stream.ProgressAwareInputStream;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.config.ReaderBaseInstance;
import com.garnolor.dqc.tasks.common.io.error.ErrorDescription;
import com.garnolor.dqc.tasks.common.io.error.ErrorFixType;
import com.garnolor.dqc.tasks.common.io.error.ErrorHandlingStrategy;
import com.garnolor.dqc.tasks.common.io.error.ErrorType;
import com.garnolor.dqc.tasks.common.io.error.IErrorHandlingStrategyInstance;
import com.garnolor.dqc.tasks.common.io.error.StopProcessingException;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;
import com.garnolor.dqc.tasks.io.compression.CompressionType;
import com.garnolor.dqc.tasks.io.compression.FileCompressionHelper;
import com.garnolor.dqc.tasks.io.compression.ICompressedFileHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;

/**
 * Implements basic file reading functionality; lines are parsed by the given line provider.
 *
 */
public class FileReaderInstance extends ReaderBaseInstance {

    /**
     * Used only when the configured separator unescapes to null, because the error handling
     * strategy is always created with some separator.
     */
    private static final String DEFAULT_EHS_LINE_SEPARATOR = "\r\n";

    /**
     * Collects output records in batches of 25 before they reach the queue endpoint; run flushes
     * it in its finally block so a partial last batch is still sent.
     */
    protected final QueueBatcher outBatcher;
    private final IRecordFormat fmt;
    protected final String encoding;
    /**
     * Shared by processRecord and by every field: it decides the fix type for each error, collects
     * rejected lines, and supplies the summary that logParseErrors reports.
     */
    protected final IErrorHandlingStrategyInstance ehs;
    protected final ILineProvider lineProvider;

    private final String fileName;
    /**
     * One entry per configured column, in column order, so value data[i] of a parsed line is
     * always handled by fields[i].
     */
    private final Field[] fields;
    private final String stepName;
    private final CompressionType compression;
    private final IRuntimeErrorProcessingSupport runtimeErrorProcessingSupport;

    public FileReaderInstance(FileReaderBase cfg, ILineProvider lineProvider, IQueueInputEndpoint in,
                              IAlgorithmContext ctx) throws Exception {
        super(cfg, ctx);

        this.lineProvider = lineProvider;

        outBatcher = new QueueBatcher(in, 25);

        fmt = cfg.outputFormat();
        fileName = cfg.getFileName();
        encoding = cfg.getEncoding();
        stepName = cfg.getId();
        compression = cfg.getCompression();

        runtimeErrorProcessingSupport = ctx.getProcessContext().getErrorProcessingSupport();

        ErrorHandlingStrategy eStrategy = cfg.getErrorHandlingStrategy();
        String lineSeparator = StringEscapes.unescape(cfg.getLineSeparator());

        // the error handling strategy needs some line separator
        if (lineSeparator == null) {
            lineSeparator = DEFAULT_EHS_LINE_SEPARATOR;
        }
        ehs = eStrategy.createStrategyInstance(cfg.getEncoding(), lineSeparator, ctx.getProcessContext());

        // create field objects
        DataFormatParameters globDFP = cfg.getDataFormatParameters();
        AbstractTextReaderColumn[] cols = cfg.getTextInputColumns();
        fields = new Field[cols.length];
        for (int i = 0; i < cols.length; i++) {
            // Ignored columns keep the shared no-op instance, whose process returns null, so their
            // values are read but never bound.
            Field field = Field.INSTANCE;

            AbstractTextReaderColumn col = cols[i];

            if (!col.isIgnore()) {
                DataFormatParameters dfp = col.getDataFormatParameters();
                if (dfp == null) {
                    // Parameters set on the column take precedence; the reader-wide parameters are
                    // only the fallback.
                    dfp = globDFP;
                }

                DataTypeEnum dataType = DataTypeEnum.from(col.getType());
                // DATETIME and DAY columns get the date field, which can retry with a lenient
                // strategy; every other type gets the plain parsing field.
                if (dataType == DataTypeEnum.DATETIME || dataType == DataTypeEnum.DAY) {
                    field = new DateProcessedField(i, col.getName(), dataType, dfp,
                            fmt.createBinding(col.getName(), AccessMode.WRITE));
                } else {
                    field = new ProcessedField(i, col.getName(), dataType, dfp,
                            fmt.createBinding(col.getName(), AccessMode.WRITE));
                }
            }

            fields[i] = field;
        }
    }

    /**
     * This method processes and creates a new record from given parsed line.
     *
     * @throws StopProcessingException the parsing is stopped due to an error
     */
    protected IRecord processRecord(ParsedLine line, long lineno) throws StopProcessingException {
        // A null return means the line is skipped; run then adds nothing to the batcher for it.
        IRecord record = fmt.createNewRecord();
        String orig = line.getOriginal();

        // check record have proper length
        ErrorDescription ed = new ErrorDescription();
        ed.setLineData(orig);
        int lpStatus = line.getStatus();
        // Status bit 4 leads to a LONG_LINE report; unless the strategy answers SKIP_LINE,
        // processing goes on with the data as delivered.
        if ((lpStatus & 4) != 0) {
            ed.setErrorType(ErrorType.LONG_LINE);
            ed.setErrorLocation(lineno, -1, null, stepName);
            ErrorFixType eft = ehs.processError(ed);
            if (eft == ErrorFixType.SKIP_LINE) {
                return null;
            }
        }

        String[] data = line.getData();
        ErrorFixType eft = null;
        int n = data.length;
        // A fresh description keeps the long-line report from leaking into the length check below.
        ed = new ErrorDescription();
        ed.setLineData(orig);
        // Example with 3 fields: 3 values and status bit 1 clear pass unchanged. 4 values, or 3
        // values with bit 2 set, report EXTRA_DATA at position 3 and cut n to 3. 2 values, or
        // status bit 1 set, report SHORT_LINE.
        if ((n >= fields.length) && ((lpStatus & 1) == 0)) {
            if ((n > fields.length) || ((lpStatus & 2) != 0)) {
                n = fields.length;
                ed.setErrorType(ErrorType.EXTRA_DATA);
                // When bit 2 is set and n equals fields.length, there is no extra value to report.
                ed.setFieldData(n < data.length ? data[n] : null);
                ed.setErrorLocation(lineno, n, null, stepName);
                eft = ehs.processError(ed);
            }
        } else {
            // On a short line n is not reduced. When fewer values than fields arrive, only the
            // values present are parsed, unless the strategy asks to skip the line.
            ed.setErrorType(ErrorType.SHORT_LINE);
            ed.setErrorLocation(lineno, -1, null, stepName);
            eft = ehs.processError(ed);
        }
        // One check covers both the EXTRA_DATA and SHORT_LINE answers; eft stays null when no
        // length error was reported.
        if (eft == ErrorFixType.SKIP_LINE) {
            return null;
        }

        for (int i = 0; i < n; i++) {
            eft = fields[i].process(record, data[i], orig, lineno);

            if (eft == ErrorFixType.SKIP_LINE) {
                return null;
            }
            // NULL_VALUE means the failed value is cleared through the field's binding instead of
            // dropping the whole line.
            if (eft == ErrorFixType.NULL_VALUE) {
                fields[i].setNull(record);
            }
        }

        // Runs only for records that were not skipped, after every input value has been bound.
        evaluateShadowColumns(record);

        return record;
    }

    /**
     * Method will obtain stream of the file by given name using IO interfaces.
     */
    protected InputStream getStream(ProgressCounter progress) throws Exception {
        try {
            // A non-null class-loader source name makes the file a class-path resource; otherwise
            // the path is resolved by the context file system.
            String classLoaderSourceName = FileUtil.getClassLoaderSourceName(fileName);
            final URL sourceUrl;
            if (classLoaderSourceName != null) {
                sourceUrl = ReflectionUtil.getClassLoader().getResource(classLoaderSourceName);
            } else {
                sourceUrl = null;
            }
            InputStream is = null;

            // read from current classloader
            if (sourceUrl != null) {
                is = openStream(new ICompressedFileHandler.IStreamProvider() {

                    @Override
                    public InputStream open(boolean reading) throws IOException {
                        return sourceUrl.openStream();
                    }
                }, FileUtil.getName(fileName), progress);
            } else {
                // read from the file system of the context
                final IFileSystem fs = context.getFileSystem();
                final IResource res = fs.getResource(new Path(fileName));
                is = openStream(new ICompressedFileHandler.IStreamProvider() {

                    @Override
                    public InputStream open(boolean reading) throws IOException {
                        return res.getInputStream();
                    }
                }, res.getName(), progress);
            }

            AssertUtil.assertNotNull(is, "Cannot get stream from the file to be read. Why? Hasn't it been validated?");

            return is;
        } catch (Exception e) {
            // Any failure, including a file that cannot be found, is handed to abortExecution with
            // the file name as argument and then rethrown, so run does not continue.
            context.getErrorProcessingSupport().abortExecution(RuntimeErrorSeverity.ERROR, "runtime.error.file_reader.file_not_found", e, new Object[]{fileName});
            throw e;
        }
    }

    protected InputStream openStream(final ICompressedFileHandler.IStreamProvider isp, String name, final ProgressCounter progress) throws IOException {
        // The handler is chosen from the configured compression type and wraps the raw stream
        // supplied by the inner provider.
        ICompressedFileHandler handler = FileCompressionHelper.getCompressionHandler(compression);

        return handler.getInputStream(new ICompressedFileHandler.IStreamProvider() {

            @Override
            public InputStream open(boolean reading) throws IOException {
                // Only opens requested with reading set to true are wrapped for progress, so other
                // opens made by the handler do not advance read progress.
                InputStream is = new BufferedInputStream(isp.open(reading));
                if (reading) {
                    return new ProgressAwareInputStream(is, progress);
                }
                return is;
            }
        }, name);
    }


    /**
     * Main data pumping method.
     */
    @Override
    public void run() throws Exception {

        StopProcessingException stopEx = null;
        try {
            // Must come before getStream, because readProgress is passed into the progress-aware
            // stream.
            initializeProgressMonitoring();

            lineProvider.open(getStream(readProgress), encoding, false);
            ParsedLine line;
            // The pre-increment in the loop numbers lines from 1, and that number appears in every
            // error location.
            long lineno = 0;
            while ((line = lineProvider.readLine()) != null) {
                IRecord r = processRecord(line, ++lineno);
                if (r != null) {
                    outBatcher.addRecord(r);
                }
                // Rejected lines are flushed after each line, whether it was kept or skipped.
                ehs.flushRejected();
            }
            // Reached only when every line was read without a stop.
            readProgress.end();
        } catch (StopProcessingException spe) {
            // A stop is not rethrown; it is only passed to logParseErrors, so run returns
            // normally. Other exceptions still propagate after the finally block.
            stopEx = spe;
        } finally {
            //here the result records from processed page are sent out of the function
            outBatcher.flush();
            // Closed after the flush, so records read before a stop are still sent.
            lineProvider.close();

            logParseErrors(stopEx);
            // Reset only after the summary has been taken, so the summary covers this run.
            ehs.reset();
        }
    }

    protected long estimateTotalProgress() {
        try {
            // The total is the length of the stored resource, and progress is counted on the raw
            // stream below the decompression handler, so both refer to the stored file.
            return context.getFileSystem().getResource(new Path(fileName)).length();
        } catch (ResourcePathException | IOException e) {
            throw new WrappingRuntimeException("Cannot estimate total progress", e);
        }
    }

    /**
     * This method tries to log errors which have been detected during parsation of source.
     *
     * @param stopEx if not null, a special message is being logged.
     */
    protected void logParseErrors(StopProcessingException stopEx) {
        // A null summary means no parse errors were recorded; a stop is then still reported as an
        // error on its own.
        String summary = this.ehs.createSummary();
        if (summary == null) {
            if (stopEx != null) {
                runtimeErrorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR,
                        stopEx,
                        "runtime.error.file_reader.stop_processing_exception", new Object[0]);
            }
            return;
        }
        // When errors were recorded, the summary is reported as a warning if reading finished and
        // as an error if it stopped.
        if (stopEx == null) {
            runtimeErrorProcessingSupport.reportError(RuntimeErrorSeverity.WARNING,
                    summary,
                    "runtime.warning.file_reader.parse_warnings", new Object[0]);
        } else { // stop exception has been thrown
            runtimeErrorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR,
                    summary,
                    "runtime.error.file_reader.parse_errors", new Object[0]);
        }
    }

    /**
     * Processing of a single input column; the base instance ignores the column.
     */
    private static class Field {
        private final static Field INSTANCE = new Field();

        /**
         * This method has default empty implementation of processing of field.
         *
         * @return null if successful or error fix type from error handling strategy
         */
        protected ErrorFixType process(IRecord record, String value, String line, long lineno) throws StopProcessingException {
            return null;
        }

        /**
         * Set value to null if relevant.
         */
        protected void setNull(IRecord record) {
        }
    }

    /**
     * Parses one column's value with a strategy chosen from its type and format parameters, writes
     * the result through a write binding, and reports errors with the column's position and name.
     */
    private class ProcessedField extends Field {
        protected final Binding binding;
        protected final IParseStrategy parseStrategy;
        protected final String name;
        protected final int position;

        protected ProcessedField(int position, String name, DataTypeEnum dataType, DataFormatParameters dfp, Binding binding) {
            super();
            this.position = position;
            this.name = name;
            this.binding = binding;
            parseStrategy = getParseStrategy(dataType, dfp);
        }

        private IParseStrategy getParseStrategy(DataTypeEnum dataType, DataFormatParameters dfp) {
            // Only STRING columns with text-reader parameters and a non-empty replacement get the
            // whitespace-replacing strategy. All others use the non-lenient strategy, selected by
            // false, the counterpart of the true used for the date fallback.
            if (dfp instanceof TextReaderDataFormatParameters && dataType == DataTypeEnum.STRING) {
                TextReaderDataFormatParameters par = (TextReaderDataFormatParameters) dfp;
                String wsRep = par.getWhitespaceReplacementString();
                if (wsRep != null && wsRep.length() > 0) {
                    return new WhitespaceReplacingStringStrategy(wsRep);
                }
            }

            return DataFormatParametersUtils.getParseStrategy(dataType, dfp, false);
        }

        /**
         * @param errorType error type
         * @param data  data content, usually value that is being processed
         * @param line  line data content, usually complete line
         *
         * @return error description
         */
        protected ErrorDescription createErrorDescription(ErrorType errorType, String data, String line, long lineno) {
            ErrorDescription ed = new ErrorDescription(errorType, data, line);
            ed.setErrorLocation(lineno, position, name, stepName);
            return ed;
        }

        @Override
        protected ErrorFixType process(IRecord record, String value, String line, long lineno) throws StopProcessingException {
            try {
                // A ParseException is reported as UNPARSABLE_FIELD and any other throwable as
                // PROCESSING_ERROR; in both cases the strategy's fix type goes back to
                // processRecord.
                binding.set(record, parseStrategy.parseWithException(value));
            } catch (ParseException exc) {
                return ehs.processError(
                        createErrorDescription(ErrorType.UNPARSABLE_FIELD, value, line, lineno));
            } catch (Throwable thr) {
                return ehs.processError(
                        createErrorDescription(ErrorType.PROCESSING_ERROR, value, line, lineno));
            }
            return null;
        }

        @Override
        protected void setNull(IRecord record) {
            binding.set(record, null);
        }
    }

    /**
     * Adds a lenient fallback for parsing column values of date type.
     */
    private class DateProcessedField extends ProcessedField {

        /**
         * Used only as a second attempt after the normal date strategy has failed.
         */
        private final IParseStrategy lenientParseStrategy;

        public DateProcessedField(int position, String name, DataTypeEnum dataType, DataFormatParameters dfp, Binding binding) {
            super(position, name, dataType, dfp, binding);
            lenientParseStrategy = (DateParseStrategy) DataFormatParametersUtils.getParseStrategy(dataType, dfp, true);
        }

        @Override
        protected ErrorFixType process(IRecord record, String value, String line, long lineno) throws StopProcessingException {
            try {
                binding.set(record, parseStrategy.parseWithException(value));
            } catch (ParseException exc) {
                // The first failure is reported as INVALID_DATE. Only a READ_POSSIBLE answer
                // triggers the lenient retry, whose own failure is reported again as
                // UNPARSABLE_FIELD or PROCESSING_ERROR; any other answer is returned unchanged.
                ErrorFixType eft = ehs.processError(
                        createErrorDescription(ErrorType.INVALID_DATE, value, line, lineno));

                if (eft == ErrorFixType.READ_POSSIBLE) {
                    try {
                        binding.set(record, lenientParseStrategy.parseWithException(value));
                    } catch (ParseException exc2) {
                        return ehs.processError(
                                createErrorDescription(ErrorType.UNPARSABLE_FIELD, value, line, lineno));
                    } catch (Throwable thr) {
                        return ehs.processError(
                                createErrorDescription(ErrorType.PROCESSING_ERROR, value, line, lineno));
                    }
                    // The lenient parse succeeded, so the field counts as processed without error.
                    return null;
                }

                return eft;
            } catch (Throwable thr) {
                return ehs.processError(
                        createErrorDescription(ErrorType.PROCESSING_ERROR, value, line, lineno));
            }

            return null;
        }
    }

    /**
     * String strategy that replaces each whitespace character, one at a time, with the configured
     * replacement string.
     */
    private static class WhitespaceReplacingStringStrategy implements IParseStrategy {

        private final String wsRep;

        public WhitespaceReplacingStringStrategy(String wsRep) {
            this.wsRep = wsRep;
        }

        @Override
        public String format(Object obj) {
            if (obj == null) {
                return "";
            } else {
                return (String) obj;
            }
        }

        @Override
        public Object parse(String value) {
            // Both null and empty input yield a null value.
            if (value == null || value.length() == 0) {
                return null;
            }

            // Example: with replacement "_", the value "a  b\tc" becomes "a__b_c", since each
            // whitespace character is replaced separately, while "abc" is returned as the same
            // instance.
            char[] cc = value.toCharArray();
            boolean changed = false;
            StringBuilder sb = new StringBuilder();
            for (char chr : cc) {
                if (Character.isWhitespace(chr)) {
                    changed = true;
                    sb.append(wsRep);
                } else {
                    sb.append(chr);
                }
            }

            if (changed) {
                return sb.toString();
            } else {
                return value; // there have been no whitespace characters => no sense to allocate extra memory
            }
        }

        @Override
        public Object parseWithException(String value) throws ParseException {
            // parse never throws a ParseException, so this method cannot fail with one.
            return parse(value);
        }

    }

}

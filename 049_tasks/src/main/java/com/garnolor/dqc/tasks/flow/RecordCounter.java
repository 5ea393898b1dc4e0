/*
 * Passes record batches through unchanged and, when the enableRecordCounters system property
 * parses to true, also writes progress lines to standard output, standard error, a logger or a
 * file. createComplexStep chooses between the plain forwarder and TheInstance. TheInstance opens
 * its writer in its constructor and registers a dispose handler with the process context that
 * flushes and closes the writer. During run it reports after each batchSize records, then reports
 * the remainder and writes a summary. validate checks the report target and that the batch size is
 * positive.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.ForceEmptyStrings;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.parse.BooleanParseStrategy;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Algorithm(category = @AlgorithmCategory(value = "category.maintenance", expertMode = true, smallIcon = "icons/category.maintenance.small.png"),
           largeIcon = "icons/RecordCounter.large.png")
public class RecordCounter extends CommonComplexStepConfigBase implements IValidatedConfigElement {

    /**
     * System property read in isEnabled each time createComplexStep runs, so it decides per
     * created step instance whether counting happens.
     */
    private static final String PROPERTY_ENABLERC = "enableRecordCounters";

    /**
     * Records per progress line; validate rejects values of zero or below.
     */
    private int batchSize = 100000;
    /**
     * Special report targets, compared by exact string equality in validate and initializeWriter;
     * any other value is treated as a file path.
     */
    private static final String STDOUT_SPEC = "\\\\stdout";
    private static final String STDERR_SPEC = "\\\\stderr";
    private static final String LOGGER_SPEC = "\\\\logger";
    /**
     * SimpleDateFormat pattern for the timestamp that prefixes stream and file lines; logger
     * output does not use it.
     */
    private String timeStampFormat = "dd.MM.yyyy HH:mm:ss";
    private String reportFileName = STDOUT_SPEC;
    private boolean reportPerfPerSecond = true;
    private boolean reportPerfPerBatch = false;
    /**
     * Used only for file targets: true keeps existing content and adds to it, false truncates the
     * file when the step instance is created.
     */
    private boolean append = true;

    public RecordCounter() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        if (isEnabled()) {
            // Creating TheInstance already opens the report writer, before run is called.
            return new TheInstance(qIn, qOut, context.getProcessContext());
        }
        return new RecordCounterInstanceBase(qIn, qOut);
    }

    private boolean isEnabled() {
        // A null parse result counts as disabled, so counting only happens when the property
        // parses to true.
        Boolean out = (Boolean) BooleanParseStrategy.DEFAULT.parse(System.getProperty(PROPERTY_ENABLERC));
        return out == null ? false : out;
    }

    @Override
    public void validate(IValidationContext context, PathContext path) {
        PathContext reportFilePath = path.addProperty("reportFileName");
        RequiredValidator.validate(reportFileName, context, reportFilePath);
        // The three special targets are not paths, so only other values go through file-name
        // validation.
        if (!STDOUT_SPEC.equals(reportFileName) && !STDERR_SPEC.equals(reportFileName) && !LOGGER_SPEC.equals(reportFileName)) {
            FileNameValidator.validate(reportFileName, null, true, false, null, context, reportFilePath, false);
        }
        // With a batch size of zero the reporting loop in run would subtract zero forever, and a
        // negative size would report on every batch with negative counts.
        if (batchSize <= 0) {
            context.addMessage(Severity.ERROR,
                    "tasks.recordcounter.batch_size_must_be_greater_than_zero", new Object[]{batchSize},
                    path.addProperty("batchSize").toString());
        }

    }

    private static interface IRecordCounterWriter {

        void println(String message);

        void close();

        void flush();
    }

    /**
     * Plain forwarder used when counting is disabled; it also holds the two queues for
     * TheInstance.
     */
    private static class RecordCounterInstanceBase extends ComplexStepBase {

        protected final IQueueOutputEndpoint qIn;
        protected final IQueueInputEndpoint qOut;

        protected RecordCounterInstanceBase(IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut) {
            this.qIn = qIn;
            this.qOut = qOut;
        }

        @Override
        public void run() throws Exception {
            IRecord[] batch;
            while ((batch = qIn.getBatch()) != null) {
                qOut.putBatch(batch);
            }
            // Both queues are closed only after getBatch has returned null, that is after all
            // input was forwarded.
            qIn.close();
            qOut.close();
        }
    }

    /**
     * Non-static inner class, so it reads the outer step's configuration (batch size, target,
     * flags, timestamp pattern) directly.
     */
    public class TheInstance extends RecordCounterInstanceBase {

        /**
         * Millisecond constants used by reportPerformance and getTimeString.
         */
        private static final long SEC = 1000;
        private static final long MIN = 60000;
        private static final long HOUR = 3600000;
        private static final long DAY = 86400000;

        // output
        private IRecordCounterWriter writer;
        private final DecimalFormat df;
        /**
         * Built from timeStampFormat when the instance is created, so later changes to the pattern
         * do not affect this instance.
         */
        private final SimpleDateFormat sdf = new SimpleDateFormat(timeStampFormat);
        private final DecimalFormat ldf;

        private final IProcessContext context;

        private IMessageResources msgRess;

        public TheInstance(IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IProcessContext ctx) throws IOException {
            super(qIn, qOut);
            this.msgRess = PluginConfiguration.getInstance().getMessageResources();
            this.context = ctx;
            df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
            // Pattern "0" with Locale.US prints rates as plain integers without grouping
            // separators, e.g. 40000.
            df.applyPattern("0");
            ldf = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
            // Three decimals for durations, e.g. 2.500.
            ldf.applyPattern("0.000");
            start(ctx);
        }

        // run
        @Override
        public void run() throws Exception {
            // currentBatchSize counts records not yet covered by a progress line; processedSoFar
            // counts records already reported.
            int currentBatchSize = 0;
            long processedSoFar = 0;
            // The first batch is fetched before reportStart, so the start line and the timer begin
            // only once getBatch first returns.
            IRecord[] batch = qIn.getBatch();

            long startTime = reportStart();
            long time = startTime;

            if (batch != null) {
                do {
                    qOut.putBatch(batch);
                    currentBatchSize += batch.length;
                    // Example with batchSize 100000 and batches of 60000: the first batch leaves
                    // 60000 pending; the second makes 120000, so one line reports 100000 and 20000
                    // stay pending. A single large batch can trigger several lines here in quick
                    // succession.
                    while (currentBatchSize >= batchSize) {
                        processedSoFar += batchSize;
                        time = report(processedSoFar, batchSize, time);
                        currentBatchSize -= batchSize;
                    }
                } while ((batch = qIn.getBatch()) != null);
            }

            // Adds the pending remainder, e.g. 20000, making the total 120000 in the example
            // above.
            processedSoFar += currentBatchSize;
            // report prints nothing for a remainder of zero but still returns the current time,
            // which reportFinish uses as the end time.
            time = report(processedSoFar, currentBatchSize, time);
            // The summary measures from the first start time to the last report, covering all
            // records.
            reportFinish(processedSoFar, startTime, time);

            qIn.close();
            qOut.close();
        }

        private void initializeWriter(ILogger logger) throws IOException {
            if (STDOUT_SPEC.equals(reportFileName)) {
                // Standard streams use the platform encoding and are never closed by the writer.
                writer = new PrintWriterRecordCounterWriter(System.out, StringUtil.getPlatformEncoding(), false);
            } else if (STDERR_SPEC.equals(reportFileName)) {
                writer = new PrintWriterRecordCounterWriter(System.err, StringUtil.getPlatformEncoding(), false);
            } else if (LOGGER_SPEC.equals(reportFileName)) {
                // Reports go to a sub-logger of the process logger named by this step's id.
                writer = new LoggerRecordCounterWriter(logger.createSubLogger(RecordCounter.this.getId()));
            } else {
                try {
                    File f;
                    try {
                        // The path is resolved through the process context's file system; a
                        // PathException is rethrown with only its message.
                        f = context.getFileSystem().getFile(reportFileName);
                    } catch (PathException e) {
                        throw new IllegalStateException(e.getMessage());
                    }
                    // Files are written as UTF-8 with doClose true, so the dispose handler closes
                    // the file.
                    writer = new PrintWriterRecordCounterWriter(new FileOutputStream(f, append), "UTF-8", true);
                } catch (FileNotFoundException ex) {
                    throw new IllegalStateException("File has been validated but IO error occured");
                }
            }
        }

        // start
        private void start(final IProcessContext context) throws IOException {
            initializeWriter(context.getLogger());
            // Flushing and closing are tied to disposal of the process context, not to the end of
            // run.
            context.addDisposableHandler(new IDisposableHandler() {

                @Override
                public void dispose() throws Exception {
                    stop(context);
                }
            });
        }

        private void stop(final IProcessContext context) throws Exception {
            // Flush comes before close so buffered lines reach the target; for standard streams
            // and the logger, close does nothing.
            writer.flush();
            writer.close();
        }

        // report
        private long reportStart() {
            long time = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append(msgRess.getMessage("tasks.recordcounter.processing_started"));
            writer.println(sb.toString());
            writer.flush();
            return time;
        }

        private long report(long processedSoFar, int currentBatchSize, long lastTime) {
            long time = System.currentTimeMillis();
            // Lines are written only for a positive count, so a zero remainder produces no output.
            if (currentBatchSize > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(processedSoFar);
                sb.append(' ').append(msgRess.getMessage("tasks.recordcounter.records"));
                // The performance part is appended only when at least one of the two flags is set.
                if (reportPerfPerSecond || reportPerfPerBatch) {
                    sb.append(' ');
                    reportPerformance(lastTime, time, currentBatchSize, sb);
                }
                writer.println(sb.toString());
                writer.flush();
            }
            return time;

        }

        private void reportPerformance(long start, long stop, double reportSize, StringBuilder sb) {
            // Elapsed milliseconds since the previous report or, for the summary, since the start.
            long delta = stop - start;
            if (reportPerfPerSecond) {
                if (delta > 0) {
                    // Example: 100000 records in 2500 ms gives 100000 / 2500 * 1000 = 40000
                    // records per second; a delta of zero yields the not-available message.
                    sb.append(df.format((reportSize / delta) * SEC)).append(" ");
                    sb.append(msgRess.getMessage("tasks.recordcounter.records_speed"));
                } else {
                    sb.append(msgRess.getMessage("tasks.recordcounter.records_na_speed"));
                }
            }
            // The separator appears only when both performance parts are written.
            if (reportPerfPerSecond && reportPerfPerBatch) {
                sb.append(", ");
            }
            if (reportPerfPerBatch) {
                if (delta > 0) {
                    // Example: 100000 records over 2500 ms gives "100000 records/2.500 s", with
                    // the word taken from the message resources.
                    sb.append((int) reportSize).append(' ').append(msgRess.getMessage("tasks.recordcounter.records"));
                    sb.append('/').append(getTimeString(delta));
                } else {
                    sb.append(msgRess.getMessage("tasks.recordcounter.records_na_speed"));
                }
            }
        }

        /**
         * Picks the largest unit giving a value of at least one: 2500 ms gives "2.500 s", 90000 ms
         * gives "1.500 m", 172800000 ms gives "2.000 d".
         */
        private String getTimeString(double delta) {
            double f = delta / DAY;
            if (f >= 1) {
                return "" + ldf.format(f) + " d";
            }
            f = delta / HOUR;
            if (f >= 1) {
                return "" + ldf.format(f) + " h";
            }
            f = delta / MIN;
            if (f >= 1) {
                return "" + ldf.format(f) + " m";
            }
            f = delta / SEC;
            if (f >= 1) {
                return "" + ldf.format(f) + " s";
            }
            // Below one second the raw value is printed; since delta is a double, 500 ms prints as
            // "500.0 ms".
            return "" + delta + " ms";
        }

        private void reportFinish(long processedSoFar, long startTime, long time) {
            StringBuilder sb = new StringBuilder();
            sb.append(msgRess.getMessage("tasks.recordcounter.processing_finished"));
            if (reportPerfPerSecond || reportPerfPerBatch) {
                sb.append(' ');
                reportPerformance(startTime, time, processedSoFar, sb);
            }
            writer.println(sb.toString());
            writer.flush();
        }

        private class PrintWriterRecordCounterWriter implements IRecordCounterWriter {

            private final Writer delegate;
            /**
             * False for the standard streams so the JVM-wide System.out and System.err stay open;
             * true for files this step opened.
             */
            private final boolean doClose;

            public PrintWriterRecordCounterWriter(OutputStream os, String encoding, boolean doClose) throws IOException {
                this(new OutputStreamWriter(os, encoding), doClose);
            }

            public PrintWriterRecordCounterWriter(Writer delegate, boolean doClose) {
                this.delegate = delegate;
                this.doClose = doClose;
            }

            @Override
            public void println(String message) {
                try {
                    Date currentDate = new Date();
                    // Each line has the form "timestamp [step id] message" plus a newline; any
                    // exception is swallowed so reporting cannot stop the data flow.
                    String line = MessageFormat.format("{0} [{1}] {2}\n", sdf.format(currentDate), RecordCounter.this.getId(), message);
                    delegate.write(line);
                } catch (Throwable e) {
                }
            }

            @Override
            public void close() {
                if (doClose) {
                    try {
                        delegate.close();
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void flush() {
                try {
                    delegate.flush();
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Sends each message to the logger at info level; flush and close do nothing here.
         */
        private class LoggerRecordCounterWriter implements IRecordCounterWriter {

            private final ILogger logger;

            public LoggerRecordCounterWriter(ILogger logger) {
                this.logger = logger;
            }

            @Override
            public void println(String s) {
                logger.info(s);
            }

            @Override
            public void close() {
            }

            @Override
            public void flush() {
            }
        }
    }

    // ////////////////////////////////
    // ALGORITHM PARAMETERS
    // ////////////////////////////////
    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * validate checks this value itself, applying file-name checks only to values other than the
     * three special targets.
     */
    @Required
    @FileName
    @DisableProtocol(resource = true)
    @ForceEmptyStrings
    @DoNotValidate
    public String getReportFileName() {
        return reportFileName;
    }

    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    public String getTimeStampFormat() {
        return timeStampFormat;
    }

    public void setTimeStampFormat(String timeStampFormat) {
        this.timeStampFormat = timeStampFormat;
    }

    public boolean isReportPerfPerBatch() {
        return reportPerfPerBatch;
    }

    public void setReportPerfPerBatch(boolean reportPerfPerBatch) {
        this.reportPerfPerBatch = reportPerfPerBatch;
    }

    public boolean isReportPerfPerSecond() {
        return reportPerfPerSecond;
    }

    public void setReportPerfPerSecond(boolean reportPerfPerSecond) {
        this.reportPerfPerSecond = reportPerfPerSecond;
    }

    public boolean isAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }
}

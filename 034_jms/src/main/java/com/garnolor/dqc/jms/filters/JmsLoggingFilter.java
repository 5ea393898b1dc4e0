/*
 * Logs each JMS exchange that goes through the chain: processing times, then headers and bodies of
 * the request and the response. Output goes to System.out or to files whose names roll with the
 * date. doFilter times the rest of the chain, rewinds a bytes request and queues a
 * LoggingMessagePair. A background LoggerThread started by init drains that queue in batches and
 * writes each pair through writeLog, onto the stream an ILogStreamProvider picks for the pair's
 * start time. The queue list is also the monitor for every hand-off between request threads and
 * the logger thread, and init must run before doFilter or destroy because only init creates
 * loggerThread.
 */
package com.garnolor.dqc.jms.filters;

import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.jms.IJmsRequest;
import com.garnolor.dqc.jms.IJmsResponse;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.config.IServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

public class JmsLoggingFilter implements IJmsFilter {
    /**
     * Sentinel for both size limits; only this exact value turns trimming off in
     * extractMessageBody.
     */
    private static final int UNLIMITED_SIZE = -1;
    /**
     * Appended on its own line after a body that was cut at its limit.
     */
    private static final String TRIM_MESSAGE = "---8<--- MESSAGE TRIMMED ---8<---";

    /**
     * File name pattern that may hold ${...} date parts; when it is null, init sends the log to
     * System.out instead.
     */
    private String logFile;
    /**
     * When false, a log file is truncated each time it is opened; defaults to false.
     */
    private boolean appendLog;
    private boolean logRequestHeaders = true;
    private boolean logRequestContents = true;
    private boolean logResponseHeaders = true;
    private boolean logResponseContents = true;
    /**
     * Limits are counted in characters of the decoded body text, not in bytes.
     */
    private int maxRequestLogSize = UNLIMITED_SIZE;
    private int maxResponseLogSize = UNLIMITED_SIZE;
    /**
     * Created only by init; doFilter queues into it and destroy stops it.
     */
    private LoggerThread loggerThread;

    /**
     * Static, so the formats are shared by every instance and used from each instance's logger
     * thread.
     */
    private static final ThreadSafeSimpleDateFormat dateFormat = new ThreadSafeSimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSSS");
    private static final ThreadSafeSimpleDateFormat durationFormat = new ThreadSafeSimpleDateFormat("mm:ss.SSS");

    /**
     * Log file.
     *
     * @param logFile log file
     */
    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    /**
     * Log file.
     *
     * @return log file
     */
    @FileName(existing = false)
    public String getLogFile() {
        return logFile;
    }

    /**
     * Log request headers.
     *
     * @param logRequestHeaders true if log request headers, false otherwise
     */
    public void setLogRequestHeaders(boolean logRequestHeaders) {
        this.logRequestHeaders = logRequestHeaders;
    }

    /**
     * Log request headers.
     *
     * @return true if log request headers, false otherwise
     */
    public boolean isLogRequestHeaders() {
        return logRequestHeaders;
    }

    /**
     * Log request contents.
     *
     * @param logRequestContents true if log request contents, false otherwise
     */
    public void setLogRequestContents(boolean logRequestContents) {
        this.logRequestContents = logRequestContents;
    }

    /**
     * Log request contents.
     *
     * @return true if log request contents, false otherwise
     */
    public boolean isLogRequestContents() {
        return logRequestContents;
    }

    /**
     * Log response headers.
     *
     * @param logResponseHeaders true if log response headers, false otherwise
     */
    public void setLogResponseHeaders(boolean logResponseHeaders) {
        this.logResponseHeaders = logResponseHeaders;
    }

    /**
     * Log response headers.
     *
     * @return true if log response headers, false otherwise
     */
    public boolean isLogResponseHeaders() {
        return logResponseHeaders;
    }

    /**
     * Log response contents.
     *
     * @param logResponseContents true if log response contents, false otherwise
     */
    public void setLogResponseContents(boolean logResponseContents) {
        this.logResponseContents = logResponseContents;
    }

    /**
     * Log response contents.
     *
     * @return true if log response contents, false otherwise
     */
    public boolean isLogResponseContents() {
        return logResponseContents;
    }

    /**
     * Append to an existing log file.
     *
     * @param appendLog true if append log, false otherwise
     */
    public void setAppendLog(boolean appendLog) {
        this.appendLog = appendLog;
    }

    /**
     * Append to an existing log file.
     *
     * @return true if append log, false otherwise
     */
    public boolean isAppendLog() {
        return appendLog;
    }

    /**
     * Set maximum request log size.
     * @param maxRequestLogSize maximum request log size
     */
    public void setMaxRequestLogSize(int maxRequestLogSize) {
        this.maxRequestLogSize = maxRequestLogSize;
    }

    /**
     * Returns maximum request log size.
     * @return maximum request log size
     */
    public int getMaxRequestLogSize() {
        return maxRequestLogSize;
    }

    /**
     * Set maximum response log size.
     * @param maxResponseLogSize maximum response log size
     */
    public void setMaxResponseLogSize(int maxResponseLogSize) {
        this.maxResponseLogSize = maxResponseLogSize;
    }

    /**
     * Returns maximum response log size.
     * @return maximum response log size
     */
    public int getMaxResponseLogSize() {
        return maxResponseLogSize;
    }

    @Override
    public void init(IServerConfig serverConfig, ILogger logger) {
        // The provider is chosen by logFile. A FileLogStreamProvider opens its first file inside
        // its constructor, so a bad pattern or path fails here rather than on the first message.
        ILogStreamProvider logStreamProvider = null;

        if (logFile != null) {
            logStreamProvider = new FileLogStreamProvider(
                    serverConfig.getFileSystem(),
                    logFile,
                    appendLog
            );
        } else {
            logStreamProvider = new StdOutLogStreamProvider();
        }

        loggerThread = new LoggerThread();
        // The provider is handed over before the thread starts, so run never sees it unset.
        loggerThread.init(logStreamProvider);

        // the logging thread is named after the class
        String threadName = getClass().getSimpleName();

        // The started thread keeps running until destroy sets its stop flag.
        new Thread(loggerThread, threadName).start();
    }

    @Override
    public void doFilter(IJmsRequest request,
                         IJmsResponse response,
                         IJmsFilterChain chain)
            throws Exception {

        LoggingMessagePair loggingPair = new LoggingMessagePair(request, response);

        // Start and end times are taken on the request thread around the chain call only, so
        // queuing and writing are not counted in the duration.
        loggingPair.startedNow();

        // If the chain throws, the exception propagates and nothing is rewound or queued, so that
        // exchange is not logged.
        chain.doFilter(request, response);

        loggingPair.finishedNow();

        // The service has read the request body; it is rewound here, on the request thread, so
        // the log reads it from the start. The response is not sent yet and must not be reset.
        if (request.getMessage() instanceof BytesMessage) {
            ((BytesMessage) request.getMessage()).reset();
        }

        // Only adds to the queue, so the request thread never waits for log I/O. The logger thread
        // reads both messages after this method has returned.
        loggerThread.putRequestLog(loggingPair);
    }

    @Override
    public void destroy() {
        // Only sets the stop flag and wakes the logger thread; it does not wait for it. Pairs
        // still queued when the thread sees the flag are not written, because run breaks before
        // draining.
        loggerThread.stop();
    }

    /**
     * Writes one block per exchange: time stats, then a request section and a response section
     * with their own flags and size limits, then a blank separator line. A null message on either
     * side is replaced by a one-line note.
     */
    private void writeLog(PrintStream printStream, LoggingMessagePair loggingPair) {
        Message request = loggingPair.getRequest().getMessage();
        Message response = loggingPair.getResponse().getMessage();

        writeTimeStats(printStream, loggingPair);

        if (request != null) {
            writeMessage(printStream, "Request", logRequestHeaders, logRequestContents, request, maxRequestLogSize);
        }
        else {
            printStream.println("Request message is NULL");
        }

        if (response != null) {
            writeMessage(printStream, "Response", logResponseHeaders, logResponseContents, response, maxResponseLogSize);
        }
        else {
            printStream.println("Response message is NULL");
        }

        printStream.println();
    }

    private void writeTimeStats(PrintStream printStream, LoggingMessagePair loggingPair) {
        printStream.println("------- Request processing time ------");
        // Both times are epoch milliseconds taken with System.currentTimeMillis and then wrapped
        // in a Date.
        printStream.println("Started:    " + dateFormat.format(loggingPair.getTimeStarted()));
        printStream.println("Finished:   " + dateFormat.format(loggingPair.getTimeFinished()));
        // The duration is a Date that far past the epoch, printed with a pattern that has no hour
        // field.
        printStream.println("Duration:   " + durationFormat.format(loggingPair.getDuration()));
    }

    /**
     * A JMSException from any getter ends only this message's section, with the stack trace
     * written into the log itself. The other message and later entries are still written.
     */
    private void writeMessage(PrintStream printStream, String name, boolean logHeaders, boolean logContents, Message message, int maxSize) {
        try {
            if (logHeaders) {
                printStream.println("------- " + name +" message headers ------");
                // print rather than println, because every header line already ends with a
                // separator.
                printStream.print(extractMessageHeaders(message));
            }

            if (logContents) {
                printStream.println("------- " + name +" body start ------");
                printStream.println(extractMessageBody(message, maxSize));
                printStream.println("------- " + name +" body end ------");
            }
        } catch (JMSException e) {
            printStream.println("Error printing Message! Exception thrown:");
            e.printStackTrace(printStream);
        }
    }

    /**
     * Lists ten standard JMS header fields, then every property as name = value. Values go through
     * getStringProperty, so JMS converts numeric and boolean properties to their string form.
     */
    private String extractMessageHeaders(Message message) throws JMSException {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(String.format("MessageID:      %s%n", message.getJMSMessageID()));
        stringBuilder.append(String.format("CorrelationID:  %s%n", message.getJMSCorrelationID()));
        stringBuilder.append(String.format("ReplyTo:        %s%n", message.getJMSReplyTo()));
        stringBuilder.append(String.format("Destination:    %s%n", message.getJMSDestination()));
        stringBuilder.append(String.format("Priority:       %s%n", message.getJMSPriority()));
        stringBuilder.append(String.format("Type:           %s%n", message.getJMSType()));
        stringBuilder.append(String.format("Timestamp:      %s%n", message.getJMSTimestamp()));
        stringBuilder.append(String.format("Expiration:     %s%n", message.getJMSExpiration()));
        stringBuilder.append(String.format("DeliveryMode:   %s%n", message.getJMSDeliveryMode()));
        stringBuilder.append(String.format("Redelivered:    %s%n", message.getJMSRedelivered()));

        stringBuilder.append("Message properties:");
        stringBuilder.append(System.getProperty("line.separator"));
        Enumeration<?> propNames = message.getPropertyNames();
        while (propNames.hasMoreElements()) {
            // JMS property names are strings, which is why this cast holds.
            String propName = (String) propNames.nextElement();
            String propValue = message.getStringProperty(propName);
            stringBuilder.append("  " + propName + " = " + propValue);
            stringBuilder.append(System.getProperty("line.separator"));
        }

        return stringBuilder.toString();
    }

    /**
     * Only text and bytes bodies are shown. Any other message type, or a text message whose text
     * is null, logs an empty body.
     */
    private String extractMessageBody(Message message, int maxSize) throws JMSException {
        String text = null;
        if (message instanceof TextMessage) {
            text = ((TextMessage) message).getText();
        } else if (message instanceof BytesMessage) {
            // The read starts at the current position, so a request body relies on the reset done
            // in doFilter. The bytes are decoded with the platform default charset.
            int size = (int) ((BytesMessage) message).getBodyLength();
            byte[] buffer = new byte[size];
            ((BytesMessage) message).readBytes(buffer, size);
            text = new String(buffer);
        }
        if (text == null) {
            return "";
        }
        // With maxSize 10 and a 25-character body, the result is the first 10 characters, a line
        // separator and TRIM_MESSAGE. A body of 10 characters or fewer comes back whole, and
        // maxSize 0 leaves only the marker.
        if (maxSize != UNLIMITED_SIZE && text.length() > maxSize) {
            return text.substring(0, maxSize).concat(System.getProperty("line.separator"))
                    .concat(TRIM_MESSAGE);
        }
        return text;
    }

    /**
     * Carries one exchange from doFilter to the logger thread. Both times are set on the request
     * thread before the pair is queued, and the queue's lock makes them visible to the logger
     * thread.
     */
    private class LoggingMessagePair {
        private IJmsRequest request;
        private IJmsResponse response;

        private long timeStarted;
        private long timeFinished;

        public LoggingMessagePair(IJmsRequest request, IJmsResponse response) {
            this.request = request;
            this.response = response;
        }

        public void startedNow() {
            timeStarted = System.currentTimeMillis();
        }

        public void finishedNow() {
            timeFinished = System.currentTimeMillis();
        }

        public Date getTimeStarted() {
            return new Date(timeStarted);
        }

        public Date getTimeFinished() {
            return new Date(timeFinished);
        }

        public Date getDuration() {
            // Elapsed time is expressed as a Date so durationFormat can print it; for example,
            // 1500 ms of processing becomes Date(1500).
            return new Date(timeFinished - timeStarted);
        }

        public IJmsRequest getRequest() {
            return request;
        }

        public IJmsResponse getResponse() {
            return response;
        }
    }

    /**
     * Fed by request threads through putRequestLog and halted through stop. requestsLogs is both
     * the queue and the monitor, and aboutToStop is only read or written while holding it.
     */
    private class LoggerThread implements Runnable {
        private Collection<LoggingMessagePair> requestsLogs = new ArrayList<LoggingMessagePair>();
        private boolean aboutToStop = false;
        private ILogStreamProvider logStreamProvider;

        public void init(ILogStreamProvider logStreamProvider) {
            this.logStreamProvider = logStreamProvider;
        }

        void stop() {
            synchronized (requestsLogs) {
                aboutToStop = true;
                // A single notify is enough, because only the thread started by init ever waits on
                // this monitor.
                requestsLogs.notify();
            }
        }

        void putRequestLog(LoggingMessagePair loggingPair) {
            synchronized (requestsLogs) {
                requestsLogs.add(loggingPair);
                requestsLogs.notify();
            }
        }

        @Override
        public void run() {
            try {
                while (true) {
                    try {
                        LoggingMessagePair[] requestsToProcess;

                        synchronized (requestsLogs) {
                            // Waits only while nothing is queued and no stop is pending. A wakeup
                            // with nothing queued gives an empty batch, which processRequestLogs
                            // skips before the loop waits again.
                            if (!aboutToStop && requestsLogs.size() == 0) {
                                requestsLogs.wait();
                            }
                            // The stop flag is checked before draining, so a stop wins over pairs
                            // still in the queue.
                            if (aboutToStop) {
                                break;
                            }
                            // Copying and clearing under the lock lets request threads keep
                            // queuing while this batch is written outside it.
                            requestsToProcess = requestsLogs.toArray(new LoggingMessagePair[requestsLogs.size()]);
                            requestsLogs.clear();
                        }

                        processRequestLogs(requestsToProcess);
                    } catch (InterruptedException e) {
                    } catch (Throwable t) {
                        // An interrupt just restarts the loop. Any other throwable, such as a
                        // RuntimeException from opening a log file, is printed and the thread
                        // keeps running.
                        t.printStackTrace();
                    }
                }
            } finally {
                // Runs once the loop has left through stop and closes the provider's open stream;
                // for System.out this does nothing.
                logStreamProvider.destroy();
            }
        }

        private void processRequestLogs(LoggingMessagePair[] requestsToProcess) {
            for (int i = 0; i < requestsToProcess.length; i++) {
                PrintStream ps;
                // The stream is picked by each pair's start time, so a dated pattern files an
                // exchange by when it began, not by when it was written.
                ps = logStreamProvider.getStream(requestsToProcess[i].getTimeStarted());
                writeLog(ps, requestsToProcess[i]);
                ps.flush();
            }
        }
    }

    /**
     * Interface for log stream provider.
     */
    public interface ILogStreamProvider {
        /**
         * Returns print stream for the given date.
         * @param date date
         * @return print stream for the given date
         */
        PrintStream getStream(Date date);


        /**
         * Closes the stream.
         */
        void destroy();
    }

    /**
     * Stream provider for <code>System.out</code> stream.
     */
    public class StdOutLogStreamProvider implements ILogStreamProvider {
        @Override
        public PrintStream getStream(Date date) {
            // The date is ignored, so every entry goes to System.out.
            return System.out;
        }

        @Override
        public void destroy() {
            // nop
        }
    }

    /**
     * Log stream provider which provides rolled log stream.
     * This class takes file name pattern which it parses.
     * In the pattern two types of sections are recognized:
     * <ul>
     * <li> Normal char: set of any chars except sequence '${'
     * <li> Variable: sequence '${formatstring}'
     *   <ul>
     *   <li> Format string: format string as defined by <code>SimpleDateFormat</code>
     *           applied on current date. Token is replaced with the resulting string.
     *   </ul>
     *  </ul>
     */
    public static class FileLogStreamProvider implements ILogStreamProvider {

        private IFileSystem fileSystem;
        private List<Token> tokens = new ArrayList<Token>();
        private boolean appendLog;
        /**
         * Name of the file behind currentStream; getStream compares against it to decide whether
         * to roll.
         */
        private String currentName;
        private PrintStream currentStream;

        // pattern is precomputed to list of tokens, which when joined produce current filename

        /**
         * Creates new log stream provider.
         * @param fileSystem local file system
         * @param filePattern pattern of filename
         * @param appenLog whether to append the log or not
         */
        public FileLogStreamProvider(
                IFileSystem fileSystem,
                String filePattern,
                boolean appenLog
        ) {
            this.fileSystem = fileSystem;
            this.appendLog = appenLog;
            int pos = 0;
            // Each pass takes the text before the next ${ as a constant and the text up to the
            // following } as a date pattern. For logs/jms-${yyyyMMdd}.log this yields constant
            // logs/jms- and date yyyyMMdd, and the tail .log is added below. A ${ with no closing
            // } throws.
            for (; ; ) {
                int p = filePattern.indexOf("${", pos);
                if (p < 0) {
                    break;
                }
                int p2 = filePattern.indexOf("}", p + 2);
                if (p2 < 0) {
                    throw new RuntimeException("Invalid logFile pattern");
                }
                // Two variables side by side produce an empty constant between them, which adds
                // nothing to the name.
                tokens.add(new TokenConstant(filePattern.substring(pos, p)));
                tokens.add(new TokenDate(filePattern.substring(p + 2, p2)));
                pos = p2 + 1;
            }
            // A pattern without ${ becomes a single constant, so its file name never changes; an
            // empty pattern yields no tokens at all.
            if (pos < filePattern.length()) {
                tokens.add(new TokenConstant(filePattern.substring(pos)));
            }
            // Opens the file for the current date right away, so a bad path fails during
            // construction. With appendLog false, that file is truncated at this point.
            currentStream = getStream(new Date());
        }

        /**
         * Token.
         */
        public interface Token {
            String getString(Date date);
        }

        private class TokenConstant implements Token {
            private String token;

            public TokenConstant(String token) {
                this.token = token;
            }

            @Override
            public String getString(Date date) {
                return token;
            }
        }

        private class TokenDate implements Token {
            private final ThreadSafeSimpleDateFormat format;

            /**
             * The text between ${ and } is used as a date format pattern.
             */
            public TokenDate(String pattern) {
                this.format = new ThreadSafeSimpleDateFormat(pattern);
            }

            @Override
            public String getString(Date date) {
                return format.format(date);
            }
        }

        @Override
        public PrintStream getStream(Date date) {
            try {
                String name = getFileName(date);
                // Rolls only when the formatted name changes. With yyyyMMdd, the first entry that
                // started on a new day closes the old file and opens the new one.
                if (currentName == null || !currentName.equals(name)) {
                    // A failure while closing the old stream is printed and ignored, so the new
                    // file still opens.
                    try {
                        if (currentStream != null) {
                            currentStream.flush();
                            currentStream.close();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    // The name is resolved to a file through the local file system passed to the
                    // constructor.
                    File loggerFile = fileSystem.getFile(name);
                    // Autoflush is on and text is written as UTF-8; appendLog decides whether an
                    // existing file keeps its content or is truncated.
                    currentStream = new PrintStream(
                            new FileOutputStream(loggerFile, appendLog),
                            true,
                            "UTF-8");
                    currentName = name;
                }
                return currentStream;
            } catch (Exception e) {
                // Open failures become unchecked and reach the caller: init when this runs from
                // the constructor, or the logger thread's catch-all.
                throw new RuntimeException(e);
            }
        }

        private String getFileName(Date date) {
        	StringBuilder sb = new StringBuilder();
        	for (Token t: tokens) {
        		sb.append(t.getString(date));
        	}
            return sb.toString();
        }

        @Override
        public void destroy() {
            // currentStream was set by the constructor, so it is not null here.
            currentStream.flush();
            currentStream.close();
        }
    }
}

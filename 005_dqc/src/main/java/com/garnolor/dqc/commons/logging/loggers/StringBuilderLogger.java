/*
 * Collects every log line, whatever its level, in one StringBuilder capped at a fixed size. Each
 * line is a timestamp, a prefix and the message, followed by an exception dump when there is a
 * throwable. Sub loggers share the root's SynchWriter, so all their output lands in the root's
 * buffer. Reading it with getContent and clearing it with reset have to go through the root
 * instance.
 */
package com.garnolor.dqc.commons.logging.loggers;

import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Logger emits all log messages to buffer and returns them as 1 string.
 */
public class StringBuilderLogger implements ILogger {
    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss ";
    private final String pfx;
    /**
     * The prefix plus a trailing space, used as the line prefix. It is empty for the root, so root
     * lines have no leading space.
     */
    private final String _pfx;
    /**
     * Each instance creates its own builder, but only the root's builder is given to the writer. A
     * sub logger's builder stays empty.
     */
    private final StringBuilder sb = new StringBuilder();
    private final SynchWriter writer;

    /**
     * size is the character limit of the buffer, checked in SynchWriter.outMessage. When anything
     * is logged, a size below 3 makes the truncation step call setLength with a negative value,
     * which throws.
     */
    public StringBuilderLogger(final int size) {
        this.pfx = "";
        this._pfx = "";
        this.writer = new SynchWriter(this.sb, size);
    }

    /**
     * Only sub loggers come here. A null prefix is treated as empty.
     */
    private StringBuilderLogger(final String pfx, final SynchWriter w) {
        this.pfx = pfx != null ? pfx : "";
        this._pfx = this.pfx + " ";
        this.writer = w;
    }

    @Override
    public void debug(final String msg) {
        this.writer.outMessage(this._pfx, msg, null);
    }

    @Override
    public void debug(final String msg, final Throwable t) {
        this.writer.outMessage(this._pfx, msg, t);
    }

    @Override
    public void info(final String msg) {
        this.writer.outMessage(this._pfx, msg, null);
    }

    @Override
    public void info(final String msg, final Throwable t) {
        this.writer.outMessage(this._pfx, msg, t);
    }

    @Override
    public void warn(final String msg) {
        this.writer.outMessage(this._pfx, msg, null);
    }

    @Override
    public void warn(final String msg, final Throwable t) {
        this.writer.outMessage(this._pfx, msg, t);
    }

    @Override
    public void fatal(final String msg, final Throwable t) {
        this.writer.outMessage(this._pfx, msg, t);
    }

    @Override
    public void fatal(final String msg) {
        this.writer.outMessage(this._pfx, msg, null);
    }

    @Override
    public ILogger createSubLogger(final String name) {
        // Prefixes build up by nesting: the root's sub logger "a" has prefix "[a]" and writes "[a]
        // msg", and its sub logger "b" writes "[a][b] msg".
        return new StringBuilderLogger(this.pfx + '[' + name + ']', this.writer);
    }

    @Override
    public String getName() {
        return "logger";
    }

    @Override
    public List<ILogger> getChildren() {
        return Collections.emptyList();
    }

    public void reset() {
        this.sb.setLength(0);
    }

    public String getContent() {
        return this.sb.toString();
    }

    public class SynchWriter {
        /**
         * Entries are timestamped with the day-first date format; the format's trailing space
         * separates the time from the prefix.
         */
        private ThreadSafeSimpleDateFormat df = new ThreadSafeSimpleDateFormat(StringBuilderLogger.DATE_FORMAT);
        private StringBuilder b;
        private final int size;

        public SynchWriter(final StringBuilder sb, final int size) {
            this.size = size;
            this.b = sb;
        }

        /**
         * Synchronized on the single shared writer, so lines from different sub loggers on
         * different threads are not interleaved.
         */
        public synchronized void outMessage(final String pfx, final String msg, final Throwable t) {
            // Once the buffer has reached size, further messages are dropped. One message that
            // starts below the limit is still appended in full, together with its exception dump.
            if (this.b.length() < this.size) {
                this.b.append(this.df.format(new Date())).append(pfx + msg + '\n');
                if (t != null)
                    this.b.append(ExceptionUtil.collectFullExceptionDump(t));
            }
            // truncate the buffer to its limit, marking the cut
            if (this.b.length() > this.size) {
                // With size 100, length 90 and a 30-character entry, the length becomes 120, so it
                // is cut to 97 and "..." brings it back to exactly 100. The next call finds length
                // 100, neither below nor above the limit, and changes nothing.
                this.b.setLength(this.size - 3);
                this.b.append("...");
            }
        }
    }
}

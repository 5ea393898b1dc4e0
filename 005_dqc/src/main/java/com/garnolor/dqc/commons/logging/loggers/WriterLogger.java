/*
 * Adapts a java.io.Writer to the structured logger. Each message is formatted with the level and a
 * prefix built from the trace, printed as one line, and followed by the stack trace when a
 * throwable is given.
 */
package com.garnolor.dqc.commons.logging.loggers;

import com.garnolor.dqc.commons.logging.appenders.AbstractLogAppender;
import com.garnolor.dqc.commons.logging.appenders.ILogWriter;
import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.logging.appenders.LoggerRecordFormatter;

import java.io.PrintWriter;
import java.io.Writer;

public class WriterLogger extends StructuredLogger {

	public WriterLogger(final Writer writer) {
		super(new WriterLogWriter(writer));
	}

	private static class WriterLogWriter implements ILogWriter {
		private final WriterLogAdapter logAdapter;

		public WriterLogWriter(final Writer writer) {
			this.logAdapter = new WriterLogAdapter(writer);
		}

		@Override
		public void log(final Level level, final String[] trace, final String message) {
			// The form without a throwable passes null, so both forms share one output path.
			this.log(level, trace, message, null);
		}

		@Override
		public void log(final Level level, final String[] trace, final String message, final Throwable t) {
			this.logAdapter.log(level, trace, message, t);
		}

		@Override
		public void dispose() {
			this.logAdapter.dispose();
		}
	}

	private static class WriterLogAdapter extends AbstractLogAppender {
		private final PrintWriter writer;
		private final LoggerRecordFormatter formatter;

		public WriterLogAdapter(final Writer writer) {
			// Autoflush is on, so each println flushes the underlying Writer right away.
			this.writer = new PrintWriter(writer, true);
			this.formatter = new LoggerRecordFormatter();
		}

		@Override
		public void log(final Level level, final String[] trace, final String message, final Throwable t) {

			// createPrefix comes from AbstractLogAppender and turns the trace into the prefix that
			// LoggerRecordFormatter places next to the level and message.
			final String prefix = createPrefix(trace);
			this.writeMessage(this.formatter.format(level, message, prefix), t);
		}

		@Override
		public void dispose() {
		}

		private void writeMessage(final String message, final Throwable t) {
			this.writer.println(message);
			// The stack trace goes to the same PrintWriter right after the message line.
			if (t != null)
				t.printStackTrace(this.writer);
		}
	}
}

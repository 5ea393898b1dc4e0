/*
 * Holds the current ILogWriter and forwards level, trace and message to it. Swapping the writer
 * disposes the old one first.
 */
package com.garnolor.dqc.commons.logging.loggers;

import com.garnolor.dqc.commons.logging.appenders.ILogWriter;
import com.garnolor.dqc.commons.logging.appenders.Level;

public class LogAdapter {
	private ILogWriter writer;

	public LogAdapter(final ILogWriter writer) {
		this.writer = writer;
	}

	public ILogWriter getLogWriter() {
		return this.writer;
	}

	public void setLogWriter(final ILogWriter writer) {
		// The null check covers a writer that was never set. The old writer is disposed before the
		// new one is stored, so it receives no further messages.
		if (this.writer != null)
			this.writer.dispose();
		this.writer = writer;
	}

	public void log(final Level level, final String[] trace, final String message) {
		// A null writer makes this throw.
		this.writer.log(level, trace, message);
	}

	public void log(final Level level, final String[] trace, final String message, final Throwable t) {
		this.writer.log(level, trace, message, t);
	}
}

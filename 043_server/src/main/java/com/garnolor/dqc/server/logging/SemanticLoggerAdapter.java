/*
 * Bridges the structured logger API to the semantic logging library: a private writer turns each
 * level, trace path, message and throwable into a semantic message with id "generic_msg". When no
 * semantic logger is supplied, the writer looks up one on every call, named after the first stack
 * frame outside a logging package. createWriter returns such a caller-resolving writer without
 * building a logger around it.
 */
package com.garnolor.dqc.server.logging;

import com.garnolor.dqc.commons.logging.appenders.ILogWriter;
import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.logging.loggers.StructuredLogger;
import com.garnolor.lib.logging.semanticlogger.core.api.LogMessageBuilder;
import com.garnolor.lib.logging.semanticlogger.core.api.LogMessageLogging;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLoggerFactory;

public class SemanticLoggerAdapter extends StructuredLogger {

	public SemanticLoggerAdapter() {
		this((SemanticLogger) null);
	}

	public SemanticLoggerAdapter(Class<?> cls) {
		this(cls == null ? null : SemanticLoggerFactory.getLogger(cls));
	}

	public SemanticLoggerAdapter(SemanticLogger log) {
		super(new LogWriter(log));
	}

	public static ILogWriter createWriter() {
		return new LogWriter(null);
	}

	private static class LogWriter implements ILogWriter {

		private final SemanticLogger logger;

		protected LogWriter(SemanticLogger logger) {
			this.logger = logger;
		}

		public void log(Level level, String[] trace, String message) {
			log0(level, trace, message, null);
		}

		public void log(Level level, String[] trace, String message, Throwable t) {
			log0(level, trace, message, t);
		}

		private void log0(Level level, String[] trace, String message, Throwable t) {
			LogMessageLogging logging = createLogging(trace, message, t);
			// DEBUG, INFO and WARNING map to the same-named calls and FATAL maps to error; for any
			// other level the message is built but no emitting call is made.
			switch (level) {
				case DEBUG:
					logging.debug();
					break;
				case INFO:
					logging.info();
					break;
				case WARNING:
					logging.warn();
					break;
				case FATAL:
					logging.error();
					break;
				default:
					break;
			}
		}

		private LogMessageLogging createLogging(String[] trace, String message, Throwable t) {
			SemanticLogger locLogger = logger;
			if (locLogger == null) {
				String className = findCallerClass();
				locLogger = className == null ? SemanticLoggerFactory.getLogger(this.getClass()) : SemanticLoggerFactory.getLogger(className);
			}
			return addTraceString(locLogger.messageId("generic_msg"), trace).param("message", message).throwable(t);
		}

		private static String findCallerClass() {
			StackTraceElement[] st = Thread.currentThread().getStackTrace();
			// Index 5 skips getStackTrace, findCallerClass, createLogging, log0 and log; any class
			// whose name contains ".logging." is passed over too, such as a wrapping
			// StructuredLogger frame.
			for (int i = 5; i < st.length; i++) {
				String className = st[i].getClassName();
				if (!className.contains(".logging.")) {
					return className;
				}
			}
			return null;
		}

		private static LogMessageBuilder addTraceString(LogMessageBuilder builder, String[] trace) {
			// Trace segments are joined with '/', so {"a","b","c"} gives "a/b/c"; a null or empty
			// array adds no trace param.
			if (trace != null && trace.length != 0) {
				if (trace.length == 1) {
					return builder.param("trace", trace[0]);
				} else {
					StringBuilder sb = new StringBuilder(trace[0]);
					for (int i = 1; i < trace.length; i++) {
						sb.append('/').append(trace[i]);
					}
					return builder.param("trace", sb.toString());
				}
			} else {
				return builder;
			}
		}

		@Override
		public void dispose() {
		}
	}
}

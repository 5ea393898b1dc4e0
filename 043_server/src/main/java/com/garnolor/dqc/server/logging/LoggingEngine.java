/*
 * Holds one structured root logger whose writer can be swapped at runtime; the default writer is a
 * SemanticLoggerAdapter writer wrapped in a LevelAwareLogWriter set to INFO.
 */
package com.garnolor.dqc.server.logging;

import com.garnolor.dqc.commons.logging.appenders.ILogWriter;
import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.logging.appenders.LevelAwareLogWriter;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StructuredLogger;

public class LoggingEngine implements ILoggingEngine {

	private StructuredLogger rootLogger;

	public LoggingEngine() {
		this(new LevelAwareLogWriter(Level.INFO, SemanticLoggerAdapter.createWriter()));
	}

	public LoggingEngine( ILogWriter logProvider) {
		rootLogger = new StructuredLogger(logProvider);
	}

	@Override
	public ILogger getLoggerStructure() {
		return rootLogger;
	}

	@Override
	public void setLoggingProvider( ILogWriter loggingProvider) {

		// The previous writer is disposed before the new one is attached, so nothing may keep
		// using it afterwards; a null old writer is skipped.
		ILogWriter oldWriter = rootLogger.getLogWriter();
		if (oldWriter != null) {
			oldWriter.dispose();
		}
		rootLogger.setLogWriter(loggingProvider);
	}
}

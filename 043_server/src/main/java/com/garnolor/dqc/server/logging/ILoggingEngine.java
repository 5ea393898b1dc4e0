package com.garnolor.dqc.server.logging;

import com.garnolor.dqc.commons.logging.appenders.ILogWriter;
import com.garnolor.dqc.commons.logging.loggers.ILogger;

/**
 * Engine that owns a single root logger whose output writer can be swapped at runtime.
 */
public interface ILoggingEngine {
	/**
	 * @return root logger
	 */
	ILogger getLoggerStructure();
	/**
	 * Set new logging provider to preiously set root logger.
	 * @param loggingProvider	new logging provider 
	 */
	void setLoggingProvider(ILogWriter loggingProvider);

}

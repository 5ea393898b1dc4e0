/*
 * Pluggable destination of an async writer. A target builds a runtime from the server config. The
 * runtime states its record format, is connected to a queue endpoint, and has start, run and stop
 * hooks.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter.service;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.server.config.IServerConfig;

@AvailableImplementations({PlanTarget.class, LoggerTarget.class})
public interface IAsyncWriterTarget {
	interface ITargetRuntime {
		IRecordFormat getRecordFormat();
		void connect(IQueueOutputEndpoint endpoint);
		void run() throws Exception;
		void start() throws Exception;
		void stop() throws Exception;
	}
	
	ITargetRuntime createRuntime(IServerConfig serverConfig, ILogger logger) throws Exception;
}

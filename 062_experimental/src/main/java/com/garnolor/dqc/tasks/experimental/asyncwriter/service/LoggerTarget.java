/*
 * Debug target whose runtime writes each received record's text to an AWDebugTarget sub-logger,
 * bracketed by start and end lines.
 */
package com.garnolor.dqc.tasks.experimental.asyncwriter.service;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.server.config.IServerConfig;

public class LoggerTarget implements IAsyncWriterTarget {
	@Override
	public ITargetRuntime createRuntime(IServerConfig serverConfig, ILogger logger) {
		return new LoggerTargetRuntime(logger.createSubLogger("AWDebugTarget"));
	}
	
	private static class LoggerTargetRuntime implements ITargetRuntime {
		private final ILogger logger;
		/**
		 * Set by connect and null until then.
		 */
		private IQueueOutputEndpoint endpoint;

		private LoggerTargetRuntime(ILogger logger) {
			this.logger = logger;
		}

		@Override
		public void connect(IQueueOutputEndpoint endpoint) {
			this.endpoint = endpoint;
		}

		@Override
		public IRecordFormat getRecordFormat() {
			return null;
		}

		@Override
		public void start() {
			logger.info("start");
		}

		@Override
		public void stop() {
			logger.info("stop");
		}

		@Override
		public void run() throws Exception {
			logger.info("start run");
			IRecord[] batch;
			while ((batch = endpoint.getBatch()) != null) {
				for (int i = 0; i < batch.length; i++) {
					logger.info(batch[i].toString());
				}
			}
			logger.info("end run");
			endpoint.close();
		}
	}
}

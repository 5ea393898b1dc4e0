/*
 * Builds a structured logger that writes through an Slf4jLogWriter.
 */
package com.garnolor.dqc.commons.logging.loggers;

import com.garnolor.dqc.commons.logging.appenders.Slf4jLogWriter;

public class Slf4jLogger extends StructuredLogger {

	public Slf4jLogger() {
		super(new Slf4jLogWriter());
	}

}

package com.garnolor.dqc.hadoop.runner;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

/**
 * Reporter of one run of a launch model; closing it finishes the report.
 */
public interface ILaunchModelReporter extends AutoCloseable {

    /**
     * Returns the logger whose messages become part of the report.
     */
    ILogger getReportingLogger();
}

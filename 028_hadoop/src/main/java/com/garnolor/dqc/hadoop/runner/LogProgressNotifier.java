/*
 * Reports progress by writing the percentage as an info message to the given logger; close has
 * nothing to release.
 */
package com.garnolor.dqc.hadoop.runner;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

public class LogProgressNotifier implements IProgressNotifier{

    private final ILogger logger;

    public LogProgressNotifier(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public void notifyProgress(double percentage) {
        logger.info("Progress: "+ percentage + "%");
    }

    @Override
    public void close() throws Exception {

    }
}

/*
 * Stand-in for the iWay SDK's adapter work manager (com.ibi.adapters.util.workmanager.WorkManagerImpl), which no
 * registry serves: it runs an adapter's work and logs its failures.
 */
package com.ibi.adapters.util.workmanager;

import com.ibi.adapters.util.logger.LoggerImpl;

/**
 * Runs work for an adapter.
 */
public class WorkManagerImpl {

    private final LoggerImpl logger;

    public WorkManagerImpl(LoggerImpl logger) {
        this.logger = logger;
    }

    /**
     * Runs the work in the calling thread; a failure is logged at error level and rethrown.
     */
    public void execute(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            logger.log(LoggerImpl.ERROR, String.valueOf(e));
            throw e;
        }
    }
}

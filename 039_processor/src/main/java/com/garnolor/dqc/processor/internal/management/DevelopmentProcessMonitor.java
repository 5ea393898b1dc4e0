/*
 * Ends the process on the next periodic check once the GUI connection is gone.
 */
package com.garnolor.dqc.processor.internal.management;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.processor.bin.CifProcessor;

public class DevelopmentProcessMonitor extends ProcessMonitorBase {

    public DevelopmentProcessMonitor() {
        super();
    }

    protected boolean checkCorrectExecution(ILogger lm) throws Exception {
        // A false result makes the base class exit the process.
        if (!CifProcessor.isGuiConnected()) {
            lm.fatal("License violated! Standalone mode not licensed and IDE is no longer running.");
            return false;
        }

        return true;
    }
}

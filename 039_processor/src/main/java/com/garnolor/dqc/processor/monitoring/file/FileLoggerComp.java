/*
 * Holds the settings for file-based monitoring: the target file name, whether output is also
 * echoed to standard output, and the logging interval in minutes. When registered, it adds a hook
 * to the processor, and that hook reads these values.
 */
package com.garnolor.dqc.processor.monitoring.file;

import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.components.AbstractRuntimeComponentAdapter;

public class FileLoggerComp extends AbstractRuntimeComponentAdapter {


    private String fileName;
    private boolean stdout;


    private int loggingIntervalInMins;


    public FileLoggerComp() {
    }

    @Override
    public void selfRegister(IProcessor processor) {
        // The hook copies the settings in its constructor, so setter calls made after registration
        // do not reach it.
        processor.addHook(new FileMonitoringHook(this));
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isStdout() {
        return stdout;
    }

    public void setStdout(boolean stdout) {
        this.stdout = stdout;
    }

    public int getLoggingIntervalInMins() {
        return loggingIntervalInMins;
    }

    public void setLoggingIntervalInMins(int loggingIntervalInMins) {
        this.loggingIntervalInMins = loggingIntervalInMins;
    }
}

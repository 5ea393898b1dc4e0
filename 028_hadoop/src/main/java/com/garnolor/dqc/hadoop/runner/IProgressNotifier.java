package com.garnolor.dqc.hadoop.runner;

/**
 * Sends the progress of a running job to whoever watches it.
 */
public interface IProgressNotifier extends AutoCloseable {

    /**
     * @param percentage progress of the job in percent
     */
    void notifyProgress(double percentage);
}

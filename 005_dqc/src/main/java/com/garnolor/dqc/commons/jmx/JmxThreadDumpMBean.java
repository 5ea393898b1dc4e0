package com.garnolor.dqc.commons.jmx;

/**
 * Operations exposed through JMX that produce thread dumps.
 */
public interface JmxThreadDumpMBean {
    /**
     * Dump all threads
     */
    void fullThreadDump();

    /**
     * Dump a specific thread
     *
     * @param threadId thread ID to dump
     */
    void threadDump(long threadId);
}

package com.garnolor.dqc.commons.monitoring;

import com.garnolor.dqc.commons.properties.IProgressMonitor;

/**
 * The progress monitoring API is for setting up a progress monitor.
 * An implementation doesn't have to use all given counts at once - it may call addCount only when a given part is completed.
 */
public interface IProgresMonitorSupport {

    /**
     * Initializes the progress monitoring.
     * @param progressMonitor {@link IProgressMonitor}
     * @param maxCount maximum count
     */
    public void initProgressMonitoring(IProgressMonitor progressMonitor, long maxCount);
}

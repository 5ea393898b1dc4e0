/*
 * Helpers that start progress monitoring on an object only when it implements
 * IProgresMonitorSupport.
 */
package com.garnolor.dqc.commons.monitoring;

import com.garnolor.dqc.commons.properties.IProgressMonitor;

public class ProgressMonitorUtilBase {

    public static final String STD_PROGRESS_NAME = "progress";

    /**
     * Returns false and does nothing when the object is null or does not support monitoring.
     */
    public static boolean initProgressMonitoring(Object o, IProgressMonitor progressMonitor, long maxCount) {
        if (isProgressMonitoring(o)) {
            ((IProgresMonitorSupport) o).initProgressMonitoring(progressMonitor, maxCount);
            return true;
        }
        return false;
    }

    public static boolean isProgressMonitoring(Object o) {
        return ((o != null) && (o instanceof IProgresMonitorSupport));
    }
}

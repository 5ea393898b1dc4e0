/*
 * Builds a progress monitor that records its progress in a new incremental counter named progress
 * inside the given group.
 */
package com.garnolor.dqc.model.monitoring;

import com.garnolor.dqc.commons.monitoring.ProgressMonitorUtilBase;
import com.garnolor.dqc.commons.properties.IProgressMonitor;

public class ProgressMonitorUtil extends ProgressMonitorUtilBase {
  
  public static IProgressMonitor createStdMonitor(CounterGroup group) {
    return new StdProgressMonitor(group.createIncNumCounter("progress", BaseCounter.Unit.WORKUNIT));
  }
}

package com.garnolor.dqc.hadoop;

/**
 * Logger that also receives progress of a running job.
 */
public interface IHadoopReporter extends IHadoopLogger {

  /**
   * Notifies about the map and reduce progress.
   */
  public void tickProgress(float mapDone, float mapTotal, float reduceDone, float reduceTotal);

  public void tickTaskEvent(String taskId, String state, int progress);

  /**
   * Narrows the child to a reporter.
   */
  public IHadoopReporter createChild(String childName);
}

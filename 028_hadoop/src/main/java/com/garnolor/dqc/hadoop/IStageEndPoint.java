/*
 * An input or output of a stage: its id, its Writable record class, and a hook that configures a
 * Job with an extra context object.
 */
package com.garnolor.dqc.hadoop;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.Job;

public interface IStageEndPoint {

  public String getId();

  public Class<? extends Writable> getRecordClass();

  public void configure(Job job, Object context) throws Exception;
}

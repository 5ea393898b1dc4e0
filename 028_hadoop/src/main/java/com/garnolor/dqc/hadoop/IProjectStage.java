/*
 * One stage of a project model: its id, name, reduce and combine flags, key and value classes,
 * input and output endpoints and runtime, plus hooks that receive a Job and a JobContext.
 * CompositeProjectModel wraps stages and changes only their id and name.
 */
package com.garnolor.dqc.hadoop;

import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;

public interface IProjectStage {

  public String getId();

  public String getName();

  public boolean isReduce();

  public boolean isCombine();

  public void configure(Job job) throws Exception;

  public Class<?> getKeyClass();

  public Class<?> getValueClass();

  public IStageEndPoint[] getInputs();

  public IStageEndPoint[] getOutputs();
  
  public IStageRuntime getRuntime();
  
  public void finish(JobContext job) throws Exception;
}

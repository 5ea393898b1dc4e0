/*
 * Saves a project model into a Configuration and rebuilds it from a JobContext; HadoopConfigUtils
 * records the implementing class so the loading side can instantiate it.
 */
package com.garnolor.dqc.hadoop;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.JobContext;

public interface IProjectModelCreator {

  public void save(IProjectModel model, Configuration conf) throws Exception;

  public IProjectModel load(JobContext job) throws Exception;
}

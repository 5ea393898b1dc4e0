/*
 * Declares the runtime a launch model supplies for a MapReduce launch: it starts the job from the
 * Hadoop configuration, settings and logger, and returns a status to track.
 */
package com.garnolor.dqc.hadoop.launch;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.hadoop.IRunStatus;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;

import org.apache.hadoop.conf.Configuration;

public interface IMapReduceModelRuntime extends ILaunchModel.ILaunchModelRuntime {

  IRunStatus run(Configuration conf, IConfigStore config, ILogger logger) throws Exception;

}

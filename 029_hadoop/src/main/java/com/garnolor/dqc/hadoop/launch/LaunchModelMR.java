/*
 * Runs a launch model as a MapReduce job on the cluster. It sets up the Hadoop configuration, adds
 * the shared class path to it and asks the model for its MapReduce runtime to start the job. The
 * returned status backs an info handler for kill and progress calls. run then blocks until the job
 * ends and maps its final state to a return code.
 */
package com.garnolor.dqc.hadoop.launch;

import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.IRunStatus;
import com.garnolor.dqc.hadoop.plan.MRExecInfoBean;
import com.garnolor.dqc.hadoop.runner.ClusterRunnerBase;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;
import com.garnolor.dqc.hadoop.runner.LaunchUtils;
import com.garnolor.dqc.hadoop.runner.RemoteRunnerBase;

import java.util.Collection;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;

public class LaunchModelMR extends ClusterRunnerBase {

  @Override
  protected int run(PropertiesFile props, String[] args, Map<String, String> sharedCp, ILaunchModel model,
      Configuration hadoopConf, String jobName) throws Exception {
    IConfigStore store = new PropertiesConfigStore(props);
    // The environment and license files must be set on the configuration before the runtime
    // receives it.
    DqcUtils.setupEnv(hadoopConf, logger, DqcUtils.getLicenseFiles(props, null));

    IMapReduceModelRuntime runtime = model.createRuntime(IMapReduceModelRuntime.class);

    // The shared class path has to be set before the job starts, because runtime.run receives this
    // same configuration.
    distributeClassPath(hadoopConf, sharedCp.values());

    IRunStatus runStatus = runtime.run(hadoopConf, store, logger);
    setInfoHandler(new InfoHandler(runStatus));

    // Blocks until the job ends. SUCCEEDED returns 0, KILLED returns 3, and any other final state
    // returns 2.
    IRunStatus.State state = runStatus.waitFor();
    if (state == IRunStatus.State.SUCCEEDED) {
      return 0;
    } else if (state == IRunStatus.State.KILLED) {
      return 3;
    } else {
      return 2;
    }

  }

  private static void distributeClassPath(Configuration hadoopConf, Collection<String> classPath) {
    // push the shared class path directly into the job configuration
    String cpList = LaunchUtils.join(classPath);
    // The same joined list is set as both the class path files and the cache files of the job.
    hadoopConf.set("mapreduce.job.classpath.files", cpList);
    hadoopConf.set("mapreduce.job.cache.files", cpList);
  }

  @Override
  protected LaunchType getLaunchType() {
    return LaunchType.MAP_REDUCE;
  }

  /**
   * Passes kill and status queries straight to the run status of the started job.
   */
  private static class InfoHandler implements RemoteRunnerBase.IExecutionInfoHandler {

    private final IRunStatus runStatus;

    private InfoHandler(IRunStatus runStatus) {
      this.runStatus = runStatus;
    }

    @Override
    public void kill() throws Exception {
      runStatus.kill();
    }

    @Override
    public Object getInfoBean() {
      return new MRExecInfoBean(
          runStatus.getState().name(),
          runStatus.getProgress(),
          runStatus.getStartTime(),
          runStatus.getFinishTime());
    }

    @Override
    public Double getProgressPercentage() {
      // Reports the status progress as it is, only widened from float to Double.
      return (double) runStatus.getProgress();
    }
  }
}

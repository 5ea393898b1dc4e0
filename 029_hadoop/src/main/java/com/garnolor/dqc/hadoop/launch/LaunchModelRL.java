/*
 * Runs a launch model in the current process with its local runtime, so there is nothing to upload
 * and no shared root to prepare.
 */
package com.garnolor.dqc.hadoop.launch;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;
import com.garnolor.dqc.hadoop.runner.ILocalModelRuntime;
import com.garnolor.dqc.hadoop.runner.RemoteLaunchJobProperties;
import com.garnolor.dqc.hadoop.runner.RemoteRunnerBase;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;

import java.util.Optional;

public class LaunchModelRL extends RemoteRunnerBase {

  @Override
  protected LaunchType getLaunchType() {
    return LaunchType.LOCAL;
  }

  @Override
  protected void prepare(PropertiesFile props, FileClientPaths fcp, RemoteLaunchJobProperties launchProps)
      throws Exception {
    // nothing to do - just local
  }

  @Override
  protected FileSyncPaths getSyncPath(PropertiesFile props, FileClientPaths clientPaths,
                                      RemoteLaunchJobProperties launchProps) {
    // A null shared root, since a local run shares no files.
    return new FileSyncPaths(null, launchProps.getLocalRoot(), clientPaths);
  }

  @Override
  public int run(PropertiesFile props, String[] args, ILaunchModel model, FileClientPaths fcp, FileSyncPaths fsc,
                 RemoteLaunchJobProperties lauchProps) throws Exception {

    ILocalModelRuntime runtime = model.createRuntime(ILocalModelRuntime.class);

    // An info handler is installed only if the runtime provides one.
    Optional.ofNullable(runtime.infoHandler()).ifPresent(this::setInfoHandler);

    // A successful run returns 0 and a failed one returns 2.
    return runtime.run(logger) ? 0 : 2;

  }

}

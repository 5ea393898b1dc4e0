/*
 * Runs a launch model as a remote job through DbrMan. prepare derives a per-user root folder and
 * the force flag. run then uploads the model's local inputs and files to the shared file system
 * and writes a filtered copy of the settings as a properties file under that root. It submits
 * LaunchModelDbrSP with that file's shared path added to the arguments and waits for the job. On
 * success the outputs are downloaded and the properties file is removed; on failure the shared
 * copies of the outputs are deleted. userRoot is set only in prepare and is read by run and
 * getSyncPath.
 */
package com.garnolor.dqc.hadoop.launch;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.LocalFileSystem;
import com.garnolor.dqc.commons.fs.MapPathFileSystem;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.databricks.core.DbrUtils;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.dbricks.DbrMan;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;
import com.garnolor.dqc.hadoop.runner.RemoteLaunchJobProperties;
import com.garnolor.dqc.hadoop.runner.RemoteRunnerBase;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class LaunchModelDB extends RemoteRunnerBase {

  private String userRoot;
  /**
   * Read from "fsc.force" (default false), passed to both uploads and forwarded to the remote job
   * as "fsc.force".
   */
  boolean force;

  @Override
  protected void prepare(PropertiesFile props, FileClientPaths fcp, RemoteLaunchJobProperties launchProps)
      throws Exception {
    // For example, client id "c1" and user "bob" give "c1_bob".
    userRoot = launchProps.getClientId() + "_" + launchProps.getUserName();
    force = props.getBooleanProperty("fsc.force", false);
  }

  @Override
  public int run(PropertiesFile props, String[] args, ILaunchModel model, FileClientPaths fcp, FileSyncPaths fsc,
                 RemoteLaunchJobProperties lauchProps) throws Exception {
    // The default locale is set to US for the run and restored just before run returns its code.
    Locale saveLoc = Locale.getDefault();
    Locale.setDefault(Locale.US);

    PropertiesConfigStore store = new PropertiesConfigStore(props);

    DbrMan dbrMan = new DbrMan(props, logger::info);

    ISimpleFileSystem remoteFs = dbrMan.getShareFileSystem();

    // Both wrappers map a model path through fsc, one to its local copy and one to its shared
    // copy, so a single path list can be copied in either direction.
    ISimpleFileSystem lfs = new MapPathFileSystem(new LocalFileSystem(), fsc::getLocalPath);
    ISimpleFileSystem sfs = new MapPathFileSystem(remoteFs, fsc::getSharedPath);
    // upload local inputs
    FileUtils.copyFiles(lfs, sfs, true, false, force, p -> logger.info("share local input: " + p),
        model.getLocalInputs());
    // upload local files
    FileUtils.copyFiles(lfs, sfs, true, false, force, p -> logger.info("share local file: " + p), model.getLocalFiles());

    // The remote settings start empty, so only the keys that setRemoteProperties lets through
    // reach the job, plus the three job keys set below.
    PropertiesConfigStore remoteStore = new PropertiesConfigStore(new Properties());
    setRemoteProperties(store, remoteStore, model);

    remoteStore.setValue("fsc.force", Boolean.toString(force));
    remoteStore.setValue("job.sharedRoot", dbrMan.getSharedPath(userRoot));
    // With "fsc.node" unset, this joins "/tmp" and "c1_bob".
    remoteStore.setValue("job.localRoot", FileUtils.joinPaths(props.getProperty("fsc.node", "/tmp"), userRoot));

    DqcUtils.setupEnv(remoteStore, logger, DqcUtils.getLicenseFiles(props, null));

    // Named after the job id, for example "c1_bob/42.properties", so each job gets its own file
    // under the user root.
    String remotePropFile = userRoot + "/" + lauchProps.getJobId() + ".properties";
    OutputStream os = remoteFs.write(remotePropFile);
    remoteStore.getData().store(os, null);
    os.close();

    // The job receives the shared path of the properties file rather than the local one.
    args = RunnerUtils.pushArgs(args, new String[] { (dbrMan.getSharedPath(remotePropFile)) });

    long runId = dbrMan.runJob("com.garnolor.dqc.spark.launch.LaunchModelDbrSP", args);

    // Lets a kill cancel the run. The info bean is the run as JSON, or null if it cannot be
    // fetched. No progress percentage is reported.
    setInfoHandler(new IExecutionInfoHandler() {

      @Override
      public void kill() throws Exception {
        dbrMan.cancelRun(runId);
      }

      @Override
      public Object getInfoBean() {
        try {
          return DbrUtils.toJson(dbrMan.getRun(runId));
        } catch (IOException e) {
          return null;
        }
      }

      @Override
      public Double getProgressPercentage() {
        return null;
      }
    });

    // A run id of 0 is taken as success without waiting.
    int rc = runId == 0 ? 0 : dbrMan.waitJob(runId, null);
    if (rc == 0) {
      // download local outputs
      RunnerUtils.downloadResults(sfs, lfs, model.getLocalOutputs(), p -> logger.info("download local output: " + p));
      remoteFs.delete(remotePropFile);
    } else {
      // delete the shared local outputs instead of downloading them
      for (String file : model.getLocalOutputs()) {
        sfs.delete(file);
      }
    }

    Locale.setDefault(saveLoc);
    return rc;

  }

  private static void setRemoteProperties(IConfigStore from, IConfigStore to, ILaunchModel launchModel) {

    // Drops keys starting with "conf.", "cp.", "lcp.", "mount." or "spark.", and the plain keys
    // "cp" and "lcp". Keys starting with "dbr.spark." lose their "dbr." prefix, so
    // "dbr.spark.executor.memory" becomes "spark.executor.memory". Any other "dbr." key is
    // dropped, and every remaining key is copied as is.
    for (java.util.Map.Entry<String, String> me : from) {
      String key = me.getKey();
      if (!key.startsWith("conf.") //
          && !key.startsWith("cp.") && !key.startsWith("lcp.") //
          && !"cp".equals(key) && !"lcp".equals(key) //
          && !key.startsWith("mount.") //
          && !key.startsWith("spark.")) {

        if (key.startsWith("dbr.spark.")) {
          to.setValue(key.substring(4), me.getValue());
        } else if (key.equals(FileClientPaths.KEY)) {
          // The client paths are rebuilt from the full source settings and saved without their
          // mounted file system paths.
          FileClientPaths fcp = FileClientPaths.restore(from);
          fcp.stripMountedFsPaths().save(to);
        } else if (!key.startsWith("dbr.")) {
          to.setValue(key, me.getValue());
        }
      }
    }

    // The model's dependencies are written after the filtered keys.
    saveModelDependencies(launchModel, to);

  }

  @Override
  protected FileSyncPaths getSyncPath(PropertiesFile props, FileClientPaths clientPaths,
                                      RemoteLaunchJobProperties launchProps) {
    // Uses the per-user root from prepare as the shared side of the sync paths.
    return new FileSyncPaths(userRoot, launchProps.getLocalRoot(), clientPaths);
  }

  @Override
  protected LaunchType getLaunchType() {
    return LaunchType.SPARK;
  }

}

package com.garnolor.dqc.hadoop.runner;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.LocalFileSystem;
import com.garnolor.dqc.commons.fs.MapPathFileSystem;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.auth.AuthenticationMethod;
import com.garnolor.dqc.hadoop.auth.AuthenticationMethods;
import com.garnolor.dqc.hadoop.fs.HadoopFileSystem;
import com.garnolor.dqc.hadoop.launcher.HadoopProperties;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.UserGroupInformation;

/**
 * Runner of a model on a Hadoop cluster (MapReduce or Spark) from the gateway host: logs in,
 * shares the class path and the model's local files and inputs on the cluster file system, runs
 * the job and downloads the local outputs after a successful run.
 * <p>
 * Keys: {@code auth} with its settings (see {@link HadoopProperties}), {@code impersonate}
 * (default true: the job runs as the job's user), {@code fsc.shared} (default /tmp, the shared
 * root is {@code <fsc.shared>/<clientId>_<userName>}), {@code fsc.shrcp} (default
 * {@code <fsc.shared>/shrcp}, the class path goes to {@code <fsc.shrcp>/<login user>}),
 * {@code fsc.force} and {@code fsc.forcecp} (copy even when the target is up to date), {@code cp.*}.
 */
abstract public class ClusterRunnerBase extends RemoteRunnerBase {

    /**
     * The fields are set by prepare and read by run, so prepare must run first.
     */
    private Configuration hadoopConf;
    /** user the job runs as, null to run as the login user */
    private UserGroupInformation userUgi;
    private String sharedRoot;
    private boolean force;

    @Override
    protected void prepare(PropertiesFile props, FileClientPaths fcp, RemoteLaunchJobProperties launchProps) throws Exception {
        force = props.getBooleanProperty("fsc.force", false);
        // E.g. fsc.shared "/tmp", client "c1", user "bob" give the shared root "/tmp/c1_bob".
        sharedRoot = FileUtils.joinPaths(props.getProperty("fsc.shared", "/tmp"), launchProps.getClientId() + "_" + launchProps.getUserName());
        boolean useProxy = props.getBooleanProperty("impersonate", true);

        hadoopConf = HadoopConfigUtils.getConfiguration();
        AuthenticationMethod method = HadoopProperties.loadAuthenticationMethod(props);
        UserGroupInformation ugi = AuthenticationMethods.getAuthentication(method).login(props, hadoopConf, useProxy, launchProps.getUserName());
        // Without impersonation userUgi stays null, and runAsUser runs the work as the login user.
        userUgi = useProxy ? ugi : null;
    }

    @Override
    protected FileSyncPaths getSyncPath(PropertiesFile props, FileClientPaths fcp, RemoteLaunchJobProperties launchProps) {
        return new FileSyncPaths(sharedRoot, launchProps.getLocalRoot(), fcp);
    }

    @Override
    public int run(PropertiesFile props, String[] args, ILaunchModel model, FileClientPaths fcp, FileSyncPaths syncPaths, RemoteLaunchJobProperties launchProps) throws Exception {
        // Unless set, forcing the class path follows fsc.force.
        boolean forceCopyCp = props.getBooleanProperty("fsc.forcecp", force);
        // With the defaults the class path directory is "/tmp/shrcp/<login user>", whether or not
        // the job impersonates.
        String fscShrcp = props.getProperty("fsc.shrcp", FileUtils.joinPaths(props.getProperty("fsc.shared", "/tmp"), "shrcp"));

        // The class path is shared under the login user, so it is reused by every user of the
        // same login.
        Collection<URL> classPath = RunnerUtils.makeClassPath(RunnerUtils.loadClassPath(props, "cp"));
        // This runs before runAsUser, so the class path is written with the login user's
        // credentials.
        Map<String, String> sharedCp = shareClassPath(hadoopConf,
                FileUtils.joinPaths(fscShrcp, UserGroupInformation.getLoginUser().getShortUserName()), classPath, forceCopyCp, logger);

        // Roots and file list let the tasks find the shared copies of the local files.
        IConfigStore confStore = new HadoopConfigStore(hadoopConf);
        // These values reach the job through hadoopConf, which run receives below with the roots
        // set.
        confStore.setValue(FileSyncPaths.LOCROOT, launchProps.getLocalRoot());
        confStore.setValue(FileSyncPaths.SHRROOT, sharedRoot);
        FileSyncPaths.setForce(confStore, force);
        FileSyncPaths.setFileList(confStore, model.getLocalFiles());

        return runAsUser(userUgi, () -> {
            // The file system is taken inside runAsUser, so it acts as the job user when
            // impersonating.
            FileSystem fs = new Path(sharedRoot).getFileSystem(hadoopConf);
            // Both views take client paths: the local one maps them under the local root, the
            // shared one under the shared root.
            ISimpleFileSystem lfs = new MapPathFileSystem(new LocalFileSystem(), syncPaths::getLocalPath);
            ISimpleFileSystem sfs = new MapPathFileSystem(new HadoopFileSystem(fs), syncPaths::getSharedPath);

            FileUtils.copyFiles(lfs, sfs, true, false, force, p -> logger.info("share local input: " + p), model.getLocalInputs());
            FileUtils.copyFiles(lfs, sfs, true, false, force, p -> logger.info("share local file: " + p), model.getLocalFiles());

            int rc = run(props, args, sharedCp, model, hadoopConf, launchProps.getJobName());

            // Outputs are downloaded only on success; after a failure the shared outputs are
            // deleted.
            if (rc == 0) {
                // Only outputs of a successful run are copied back.
                RunnerUtils.downloadResults(sfs, lfs, model.getLocalOutputs(), p -> logger.info("download local output: " + p));
            } else {
                for (String file : model.getLocalOutputs()) {
                    sfs.delete(file);
                }
            }
            return rc;
        });
    }

    /**
     * Copies the class path to the directory dir of the file system of dir; entries that are up
     * to date there are not copied again unless force is set, class folders are shared as jars.
     *
     * @return map of the local path of each shared entry to the fully qualified path of its copy,
     *         in the order of the class path
     */
    public static Map<String, String> shareClassPath(Configuration conf, String dir, Collection<URL> classPath, boolean force, ILogger logger) throws IOException {
        FileSystem fs = new Path(dir).getFileSystem(conf);
        Path root = fs.makeQualified(new Path(dir));
        ISimpleFileSystem sfs = new HadoopFileSystem(fs, root);
        // A LinkedHashMap keeps the class path order in the result.
        Map<String, String> out = new LinkedHashMap<>();
        LaunchUtils.deployClassPath(sfs, new FileClientPaths()::adjustPath, classPath, force,
                (paths, copied) -> out.put(paths[0], new Path(root, sfs.toRelativePath(paths[1])).toString()),
                logger::info);
        return out;
    }

    private static <T> T runAsUser(UserGroupInformation ugi, PrivilegedExceptionAction<T> action) throws Exception {
        // A null UGI means no impersonation: the action runs with the current credentials.
        if (ugi == null) {
            return action.run();
        } else {
            return ugi.doAs(action);
        }
    }

    /**
     * Runs the job; the model's local files and inputs are already shared.
     *
     * @param sharedCp  class path shared for the job, see {@link #shareClassPath}
     * @param hadoopConf configuration of the job, with the shared and local roots set
     * @param jobName   name of the job
     * @return exit code, 0 on success
     */
    protected abstract int run(PropertiesFile props, String[] args, Map<String, String> sharedCp, ILaunchModel model, Configuration hadoopConf, String jobName) throws Exception;
}

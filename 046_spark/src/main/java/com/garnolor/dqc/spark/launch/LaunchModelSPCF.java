/*
 * Submits a job to YARN in cluster mode through SparkSubmit and moves the job's files to and from
 * a shared Hadoop location around that submission. run logs in, impersonating the job user when
 * `impersonate` is on. It publishes the class path jars to a shared folder and writes three local
 * property files: class path, job settings and Spark settings. It then resolves and uploads the
 * job's local files and inputs under a per-client, per-user shared root, and submits with
 * RemoteBoot as the entry class and LaunchModelSPCB as its target. After submit it downloads
 * outputs; both transfers run as the impersonated user when impersonation is on, otherwise as the
 * current identity.
 */
package com.garnolor.dqc.spark.launch;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.LocalFileSystem;
import com.garnolor.dqc.commons.fs.MapPathFileSystem;
import com.garnolor.dqc.commons.launch.IRunnerMain;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.auth.Authentication;
import com.garnolor.dqc.hadoop.auth.AuthenticationMethod;
import com.garnolor.dqc.hadoop.auth.AuthenticationMethods;
import com.garnolor.dqc.hadoop.fs.HadoopFileSystem;
import com.garnolor.dqc.hadoop.launcher.HadoopProperties;
import com.garnolor.dqc.hadoop.runner.ClusterRunnerBase;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;
import com.garnolor.dqc.hadoop.runner.LaunchUtils;
import com.garnolor.dqc.hadoop.runner.RemoteBoot;
import com.garnolor.dqc.hadoop.runner.RemoteLaunchJobProperties;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.spark.deploy.SparkSubmit;

public class LaunchModelSPCF implements IRunnerMain {

    @Override
    public int run(PropertiesFile props, String[] args) throws Exception {
        ILogger logger = StdOutLogger.INSTANCE;
        RemoteLaunchJobProperties launchProps = RemoteLaunchJobProperties.fromProperties(props);
        if (launchProps.isDebug())
            LaunchUtils.showInfo(props);
        // The class path copy flag defaults to the general force flag, so setting only fsc.force
        // forces both kinds of copy.
        boolean forceCopy = props.getBooleanProperty("fsc.force", false);
        boolean forceCopyCp = props.getBooleanProperty("fsc.forcecp", forceCopy);
        String fscShared = props.getProperty("fsc.shared", "/tmp");
        String fscNode = props.getProperty("fsc.node", "/tmp");
        String fscShrcp = props.getProperty("fsc.shrcp", FileUtils.joinPaths(fscShared, "shrcp"));
        // For client id c1 and user bob the prefix is c1_bob, so with the /tmp defaults the shared
        // root and the node root are both that prefix joined under /tmp, one on shared storage and
        // one on the node.
        String prefix = launchProps.getClientId() + "_" + launchProps.getUserName();
        String shrRoot = FileUtils.joinPaths(fscShared, prefix);
        String locRoot = FileUtils.joinPaths(fscNode, prefix);
        boolean useProxy = props.getBooleanProperty("impersonate", true);

        final Configuration hadoopConf = new Configuration();
        UserGroupInformation ugi = login(props, hadoopConf, useProxy, launchProps.getUserName());
        UserGroupInformation loginUgi = UserGroupInformation.getLoginUser();
        // A null user makes runAsUser run the transfers directly under the current identity
        // instead of through doAs.
        UserGroupInformation userUgi = useProxy ? ugi : null;

        Collection<URL> classPath = RunnerUtils.makeClassPath(RunnerUtils.loadClassPath(props, "cp"));
        // Jars are shared under a folder named by the login user's short name, not the job user,
        // so jobs submitted by one login user reuse the same shared copies.
        Map<String, String> sharedCp = ClusterRunnerBase.shareClassPath(hadoopConf,
                FileUtils.joinPaths(fscShrcp, loginUgi.getShortUserName()), classPath, forceCopyCp, logger);
        // The resulting mapping of shared jars to paths under the node root goes into
        // remote-cp.properties, which submit ships with --files.
        Properties cpProp = RemoteBoot.createCpProperties(sharedCp, locRoot, new FileClientPaths()::adjustPath);
        File cpFile = makePropFile("cp");
        cpProp.store(new FileOutputStream(cpFile), null);

        // The paths and dependency lists must be resolved here, before the upload, because
        // copyFiles reads the local file and input lists that ensureAndSaveDependencies may fill
        // in.
        FileClientPaths fcp = FileClientPaths.restore(new PropertiesConfigStore(props));
        ensureAndSaveDependencies(props, launchProps, fcp);

        runAsUser(userUgi, () -> copyFiles(shrRoot, hadoopConf, fcp, launchProps, forceCopy, true, logger));

        Properties jobProp = new Properties();
        Properties spkProp = new Properties();

        // Keys cp, lcp and exec and their dotted children are dropped, spark.* keys go to the
        // Spark file, and the rest go to the job file unless they end in .properties; for example
        // cp.1 is skipped, spark.executor.memory goes to the Spark file and job.locals goes to the
        // job file.
        for (String key : props.stringPropertyNames()) {
            if (isPropKey(key, "cp",
                    "lcp",
                    "exec")) {
                //skip
            } else if (key.startsWith("spark.")) {
                spkProp.setProperty(key, props.getProperty(key));
            } else if (!key.endsWith(".properties")) {
                jobProp.setProperty(key, props.getProperty(key));
            }
        }
        // Set after the loop, so these two values replace any same-named keys copied from the
        // incoming properties.
        jobProp.setProperty("job.sharedRoot", shrRoot);
        jobProp.setProperty("job.localRoot", locRoot);

        IConfigStore jobStore = new PropertiesConfigStore(jobProp);
        // Runs before jobProp is written to disk at the store step below.
        DqcUtils.setupEnv(jobStore, logger, DqcUtils.getLicenseFiles(props, null));

        File jobFile = makePropFile("job");
        File spkFile = makePropFile("spark");
        jobProp.store(new FileOutputStream(jobFile), null);
        spkProp.store(new FileOutputStream(spkFile), null);

        submit(cpFile, LaunchModelSPCB.class, jobFile, spkFile, useProxy, launchProps, logger);

        runAsUser(userUgi, () -> copyFiles(shrRoot, hadoopConf, fcp, launchProps, forceCopy, false, logger));

        return 0;
    }

    private static int submit(File cpFile, Class<?> mainClass, File jobFile, File spkFile, boolean useProxy,
            RemoteLaunchJobProperties launchProps, ILogger logger) throws IOException {
        Collection<String> cmd = new ArrayList<>();
        if (launchProps.isDebug())
            cmd.add("--verbose");
        addArg(cmd, "master", "yarn");

        addArg(cmd, "deploy-mode", "cluster");
        addArg(cmd, "files", cpFile + "," + jobFile);
        addArg(cmd, "properties-file", spkFile.getPath());

        if (useProxy)
            addArg(cmd, "proxy-user", launchProps.getUserName());

        Class<?> bootClass = RemoteBoot.class;

        addArg(cmd, "class", bootClass.getName());

        cmd.add(LaunchUtils.getCpForClass(bootClass));
        cmd.add("file://" + cpFile.getName());
        cmd.add(mainClass.getName());

        cmd.add(jobFile.getName());

        String[] cmda = cmd.toArray(new String[cmd.size()]);
        if (launchProps.isDebug())
            logger.info("Running " + SparkSubmit.class.getName() + " " + StringUtil.join(cmda, " "));
        SparkSubmit.main(cmda);

        return 0;
    }
    private static void addArg(Collection<String> cmd, String key, String val) {
        cmd.add("--" + key);
        cmd.add(val);
    }

    /**
     * Runs the action under doAs for the given user, or inline when the user is null.
     */
    private static <T> T runAsUser(UserGroupInformation ugi, PrivilegedExceptionAction<T> action) throws Exception {
        if (ugi == null)
            return action.run();
        else
            return ugi.doAs(action);
    }

    /**
     * With upOrDown true it uploads the local files and then the local inputs from the launch
     * local root to the shared root. With false it downloads the local outputs back. Both
     * directions map paths through fcp.adjustPath. It returns null so it fits
     * PrivilegedExceptionAction<Void>.
     */
    private static Void copyFiles(String shrRoot, Configuration hadoopConf, FileClientPaths fcp, RemoteLaunchJobProperties launchProps, boolean forceCopy, boolean upOrDown, ILogger logger) throws IOException {
        FileSystem fs = getFileSystem(hadoopConf, shrRoot);

        ISimpleFileSystem locFs = new LocalFileSystem(new File(launchProps.getLocalRoot()));
        ISimpleFileSystem shrFs = new HadoopFileSystem(fs, new Path(shrRoot));
        Function<String, String> mapPath = fcp::adjustPath;

        if (upOrDown) {
            LaunchUtils.copyFiles(locFs, shrFs, true, false, forceCopy,
                    p -> logger.info("upload local file: " + p),
                    mapPath,
                    launchProps.getLocalFiles());
            LaunchUtils.copyFiles(locFs, shrFs, true, false, forceCopy,
                    p -> logger.info("upload local input: " + p),
                    mapPath,
                    launchProps.getLocalInputs());
        } else {
            RunnerUtils.downloadResults(new MapPathFileSystem(shrFs, mapPath), new MapPathFileSystem(locFs, mapPath), launchProps.getLocalOutputs(), p -> logger.info("download local output: " + p));
        }
        return null;
    }

    private static UserGroupInformation login(PropertiesFile props, Configuration conf, boolean useProxy, String userName) throws IOException {
        AuthenticationMethod method = HadoopProperties.loadAuthenticationMethod(props);
        Authentication auth = AuthenticationMethods.getAuthentication(method);
        return auth.login(props, conf, useProxy, userName);
    }
    private static FileSystem getFileSystem(Configuration conf, String path) throws IOException {
        return new Path(path).getFileSystem(conf);
    }

    /**
     * The name is relative to the working directory and fixed per prefix, so each run overwrites
     * the previous run's file.
     */
    private static File makePropFile(String prefix) throws IOException {
        return new File("remote-" + prefix + ".properties");
    }
    /**
     * Matches a prefix exactly or as a dotted parent: cp and cp.x match, while cpx does not.
     */
    private static boolean isPropKey(String key, String... pfxs) {
        for (String pfx : pfxs)
            if (pfx.equals(key) || key.startsWith(pfx + "."))
                return true;
        return false;
    }

    /**
     * When no local files are configured, it loads the Spark launch model to derive files, inputs
     * and outputs, stores them on launchProps, and writes them back into props. Because run copies
     * props into the job file afterwards, the job.locals, job.inputs and job.outputs keys reach
     * the remote side. In every case the three lists are also written to dependencies.properties.
     */
    private static void ensureAndSaveDependencies(PropertiesFile props, RemoteLaunchJobProperties launchProps, FileClientPaths fcp) throws Exception {
        Collection<String> localFiles = launchProps.getLocalFiles();
        if (localFiles == null || localFiles.isEmpty()) {
            ILaunchModel model = ILaunchModel.loadModel(new PropertiesConfigStore(props), LaunchType.SPARK,
                    new FileSyncPaths(null, launchProps.getLocalRoot(), fcp), true);
            launchProps.setLocalFiles(model.getLocalFiles());
            launchProps.setLocalInputs(model.getLocalInputs());
            launchProps.setLocalOutputs(model.getLocalOutputs());

            saveDependencies(props, launchProps);
        }
        Properties save = new Properties();
        saveDependencies(save, launchProps);
        save.store(new FileOutputStream("dependencies.properties"), null);
    }
    private static void saveDependencies(Properties props, RemoteLaunchJobProperties launchProps) {
        props.setProperty("job.locals", RunnerUtils.col2str(launchProps.getLocalFiles()));
        props.setProperty("job.inputs", RunnerUtils.col2str(launchProps.getLocalInputs()));
        props.setProperty("job.outputs", RunnerUtils.col2str(launchProps.getLocalOutputs()));
    }
}
